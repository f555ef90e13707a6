#!/usr/bin/env python3
"""Resolve Android (AAR) dependencies the way Gradle would, and write them into
pom.xml as a flat, pinned list (a lock file inside the POM).

Why: Maven cannot resolve the AndroidX graph by itself: many POMs (material, ...)
name AAR dependencies without <type>aar</type>, Kotlin-multiplatform "root"
modules (androidx.compose.ui:ui, androidx.annotation:annotation, ...) have no
artifact of their own and only point at their -android / -jvm variant, AndroidX
pins siblings with strict ranges like [1.7.6], and Maven's nearest-wins is not
Gradle's highest-wins.  So we resolve once here (highest version wins, KMP roots
redirected, org.jetbrains.kotlin:* left to the POM) and emit every module with
<exclusions>*:*</exclusions>, so Maven only downloads files.

Usage:  python3 tools/android-deps.py android-deps.txt pom.xml
android-deps.txt: one 'group:artifact:version' per line, optional ' test' scope.
Run it again after editing android-deps.txt; commit the rewritten pom.xml.
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET
from collections import defaultdict

REPO = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))
SKIP_GROUPS = {'org.jetbrains.kotlin'}          # stdlib etc. are declared by the POM at ${kotlin.version}
# JetBrains' multiplatform forks: on Android, Gradle metadata sends them to androidx.* (which the app names)
SKIP_GROUP_PREFIXES = ('org.jetbrains.compose', 'org.jetbrains.androidx')
SKIP_ARTIFACTS = {'kotlin-stdlib-common', 'kotlin-test-common', 'kotlin-test-annotations-common'}
NS = '{http://maven.apache.org/POM/4.0.0}'
missing = set()

def path(g, a, v, ext):
    return os.path.join(REPO, *g.split('.'), a, v, f'{a}-{v}.{ext}')

def fetch(coords, ext='pom'):
    """Download files for coords [(g,a,v)] with one Maven run; remember what is missing."""
    todo = [c for c in coords if not os.path.exists(path(*c, ext)) and (c, ext) not in missing]
    if not todo:
        return
    with tempfile.TemporaryDirectory() as d:
        deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                       f'<type>{ext}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                       f'</exclusion></exclusions></dependency>' for g, a, v in todo)
        open(os.path.join(d, 'pom.xml'), 'w').write(
            '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
            f'<groupId>x</groupId><artifactId>fetch</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
        r = subprocess.run(['mvn', '-B', '-q', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve'],
                           capture_output=True, text=True)
    for c in todo:
        if not os.path.exists(path(*c, ext)):
            missing.add((c, ext))

def txt(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None

_versions = {}
def available_versions(gas):
    """Versions Central lists for each (g,a), read from maven-metadata (one Maven run for all)."""
    todo = [ga for ga in gas if ga not in _versions]
    if todo:
        with tempfile.TemporaryDirectory() as d:
            deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>[0,)</version>'
                           f'<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                           f'</exclusion></exclusions></dependency>' for g, a in todo)
            open(os.path.join(d, 'pom.xml'), 'w').write(
                '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                f'<groupId>x</groupId><artifactId>meta</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
            subprocess.run(['mvn', '-B', '-q', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve'], capture_output=True)
        for g, a in todo:
            f = os.path.join(REPO, *g.split('.'), a, 'maven-metadata-central.xml')
            _versions[(g, a)] = re.findall(r'<version>([^<]+)</version>', open(f).read()) if os.path.exists(f) else []
    return {ga: _versions[ga] for ga in gas}

def is_pre(v):
    return bool(re.search(r'(alpha|beta|rc|-M\d|dev|eap)', v, re.I))

bumped = {}
def available(g, a, v):
    """v if Central has its POM, else the lowest listed version above it (the mirror is partial)."""
    fetch([(g, a, v)])
    if os.path.exists(path(g, a, v, 'pom')):
        return v
    vs = [x for x in available_versions([(g, a)])[(g, a)] if vkey(x) > vkey(v) and (is_pre(v) or not is_pre(x))]
    if not vs:
        return v
    nv = min(vs, key=vkey)
    bumped[(g, a, v)] = nv
    return nv

_poms = {}
def pom(g, a, v):
    """Parsed POM: packaging, properties, dependencies (interpolated), following parents."""
    key = (g, a, v)
    if key in _poms:
        return _poms[key]
    fetch([key])
    p = path(g, a, v, 'pom')
    if not os.path.exists(p):
        _poms[key] = None
        return None
    root = ET.parse(p).getroot()
    props, mgmt = {}, {}
    par = root.find(NS + 'parent')
    if par is not None:
        pp = pom(txt(par, 'groupId'), txt(par, 'artifactId'), txt(par, 'version'))
        if pp:
            props.update(pp['props']); mgmt.update(pp['mgmt'])
    pe = root.find(NS + 'properties')
    if pe is not None:
        for c in pe:
            props[c.tag.replace(NS, '')] = (c.text or '').strip()
    props.update({'project.version': v, 'version': v, 'project.groupId': g, 'pom.version': v})
    def interp(s):
        for _ in range(5):
            if not s or '${' not in s:
                break
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    def deps_of(parent_el):
        out = []
        if parent_el is None:
            return out
        for d in parent_el.findall(NS + 'dependency'):
            out.append(dict(g=interp(txt(d, 'groupId')), a=interp(txt(d, 'artifactId')),
                            v=interp(txt(d, 'version')), type=interp(txt(d, 'type')) or 'jar',
                            scope=interp(txt(d, 'scope')) or 'compile',
                            optional=(interp(txt(d, 'optional')) == 'true')))
        return out
    dm = root.find(NS + 'dependencyManagement')
    if dm is not None:
        for d in deps_of(dm.find(NS + 'dependencies')):
            if d['scope'] != 'import' and d['v']:
                mgmt[(d['g'], d['a'])] = d['v']
    deps = deps_of(root.find(NS + 'dependencies'))
    for d in deps:
        if not d['v']:
            d['v'] = mgmt.get((d['g'], d['a']))
    res = dict(packaging=interp(txt(root, 'packaging')) or 'jar', props=props, mgmt=mgmt, deps=deps,
               gradle='published-with-gradle-metadata' in open(p).read())
    _poms[key] = res
    return res

def vkey(v):
    """Order versions: numbers numerically, alpha < beta < rc < release."""
    main, _, qual = v.partition('-')
    nums = [int(x) if x.isdigit() else 0 for x in re.split(r'[.]', main)]
    while len(nums) < 4:
        nums.append(0)
    q = qual.lower()
    rank = 3 if not q else 0 if q.startswith('alpha') else 1 if q.startswith('beta') else 2 if q.startswith('rc') else 3
    qn = int(re.sub(r'\D', '', q) or 0)
    return (nums, rank, qn)

def clean_version(v):
    v = v.strip()
    if v.startswith('[') or v.startswith('('):            # [1.7.6] or [1.0,2.0) -> lower bound
        v = v.strip('[]()').split(',')[0].strip()
    return v

_variant = {}
def kmp_target(g, a, p, v=None):
    """A KMP root module has no artifact for Android: its POM names its -android (or -jvm)
    variant, or (koin, ...) only the common deps, and the variant must be looked up."""
    for d in p['deps']:
        if d['g'] == g and d['a'] in (a + '-android', a + '-jvm') and d['scope'] in ('compile', 'runtime'):
            return d['a']
    if v is None or p['packaging'] == 'aar' or not p.get('gradle'):
        return None
    if (g, a, v) not in _variant:
        cands = [(g, a + '-android', v), (g, a + '-jvm', v)]
        fetch(cands)
        _variant[(g, a, v)] = next((c[1] for c in cands if os.path.exists(path(*c, 'pom'))), None)
    return _variant[(g, a, v)]

def align(sel):
    """Gradle gets AndroidX group alignment from .module constraints (absent from POMs):
    move each androidx.* module to the highest version chosen in its group when that
    exact version exists (keeps e.g. activity-ktx with activity, lifecycle-* together)."""
    def family(g, a):
        if g.startswith('androidx.'):
            return g
        if g == 'org.jetbrains.kotlinx' and a.startswith(('kotlinx-coroutines-', 'kotlinx-serialization-')):
            return g + ':' + a.split('-')[1]
        return None
    top = {}
    for (g, a), v in sel.items():
        f = family(g, a)
        if f and (f not in top or vkey(v) > vkey(top[f])):
            top[f] = v
    cand = [(g, a, top[family(g, a)]) for (g, a), v in sel.items() if family(g, a) and v != top[family(g, a)]]
    fetch(cand)
    out = dict(sel)
    for g, a, v in cand:
        if os.path.exists(path(g, a, v, 'pom')):
            out[(g, a)] = v
    return out

def resolve(roots):
    """roots: [(g,a,v)] -> {(g,a): v} closure with highest-version-wins."""
    selected = {}
    for _ in range(20):
        requests = defaultdict(set)
        seen, queue = set(), []
        for g, a, v in roots:
            requests[(g, a)].add(v); queue.append((g, a))
        while queue:
            ga = queue.pop()
            if ga in seen:
                continue
            seen.add(ga)
            v = selected.get(ga) or max(requests[ga], key=vkey)
            p = pom(ga[0], ga[1], v)
            if not p:
                continue
            var = kmp_target(ga[0], ga[1], p, v)
            extra = [dict(g=ga[0], a=var, v=v, scope='compile', optional=False)] if var else []
            for d in p['deps'] + extra:
                if d['optional'] or d['scope'] not in ('compile', 'runtime') or not d['v']:
                    continue
                if d['g'] in SKIP_GROUPS or d['a'] in SKIP_ARTIFACTS or d['g'].startswith(SKIP_GROUP_PREFIXES):
                    continue
                requests[(d['g'], d['a'])].add(clean_version(d['v']))
                queue.append((d['g'], d['a']))
        new = {ga: max(vs, key=vkey) for ga, vs in requests.items()}
        missing_now = [(g, a, v) for (g, a), v in new.items() if not os.path.exists(path(g, a, v, 'pom'))]
        fetch(missing_now)
        available_versions([(g, a) for g, a, v in missing_now if not os.path.exists(path(g, a, v, 'pom'))])
        new = {(g, a): available(g, a, v) for (g, a), v in new.items()}
        new = align(new)
        if new == selected:
            return selected
        selected = new
        # prefetch all POMs of this round in one Maven run
        fetch([(g, a, v) for (g, a), v in selected.items()])
    raise SystemExit('resolution did not converge')

def main():
    spec, pomfile = sys.argv[1], sys.argv[2]
    main_roots, test_roots = [], []
    for line in open(spec):
        line = line.split('#')[0].strip()
        if not line:
            continue
        parts = line.split()
        g, a, v = parts[0].split(':')
        (test_roots if len(parts) > 1 and parts[1] == 'test' else main_roots).append((g, a, v))
    fetch(main_roots + test_roots)
    main_sel = resolve(main_roots)
    all_sel = resolve(main_roots + test_roots)
    for ga in main_sel:                       # test closure may raise versions: use them for main too
        main_sel[ga] = all_sel.get(ga, main_sel[ga])
    entries = []
    for (g, a), v in sorted(all_sel.items()):
        p = pom(g, a, v)
        if p is None:
            print(f'WARNING: no POM for {g}:{a}:{v}', file=sys.stderr); continue
        if p['packaging'] == 'pom' or kmp_target(g, a, p, v):
            continue                           # BOM / KMP root: no artifact of its own
        t = 'aar' if p['packaging'] == 'aar' else 'jar'
        entries.append((g, a, v, t, 'compile' if (g, a) in main_sel else 'test'))
    # drop modules whose file does not exist (e.g. POM-only relocations)
    for ext in ('aar', 'jar'):
        fetch([(g, a, v) for g, a, v, t, s in entries if t == ext], ext)
    out = []
    for g, a, v, t, s in entries:
        if ((g, a, v), t) in missing:
            print(f'WARNING: {g}:{a}:{v}:{t} not found, left out', file=sys.stderr); continue
        out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   + (f'<type>{t}</type>' if t != 'jar' else '') + (f'<scope>{s}</scope>' if s != 'compile' else '')
                   + '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    text = open(pomfile).read()
    begin, end = '<!-- BEGIN android-deps', '<!-- END android-deps -->'
    i, j = text.index(begin), text.index(end)
    # modules the POM names itself (outside the generated block) are left to it
    manual = set(re.findall(r'<groupId>([^<]+)</groupId>\s*<artifactId>([^<]+)</artifactId>', text[:i] + text[j:]))
    out = [o for o in out if not any(f'<groupId>{g}</groupId><artifactId>{a}</artifactId>' in o for g, a in manual)]
    i = text.index('\n', i) + 1
    text = text[:i] + '\n'.join(out) + '\n    ' + text[j:]
    open(pomfile, 'w').write(text)
    for (g, a, v), nv in sorted(bumped.items()):
        print(f'note: {g}:{a}:{v} is not on Central, took {nv}', file=sys.stderr)
    print(f'{len(out)} modules written ({sum(1 for o in out if "<type>aar" in o)} AARs)', file=sys.stderr)

if __name__ == '__main__':
    main()
