#!/usr/bin/env python3
"""Android build step run by Maven (exec-maven-plugin, phase generate-sources).

 1. unpacks every AAR that maven-dependency-plugin copied (classes.jar, libs/*.jar, res,
    R.txt, AndroidManifest.xml, assets);
 2. makes the resources linkable by Debian's aapt (v10) against framework-res.apk (API 29):
    drops resource folders qualified -v30 and above, and android:* attributes / style items /
    styleable entries / references that API 29 does not have (all reported in
    target/android/filter-report.txt);
 3. links app res + all AAR res with `aapt package` into target/android/resources.ap_;
 4. writes R classes from aapt's R.txt: the app package and the extra packages get every
    symbol, each AAR package gets the symbols of its own R.txt; styleable entries dropped in
    step 2 are put back with their real ids (read from android-all's android.R$attr), so
    library code finds every R.styleable field and arrays stay sorted;
 5. compiles the R classes into target/classes and unpacks the AAR jars into target/classes
    (compile-scope AARs) or target/test-classes (test-only AARs): both folders are already on
    Maven's compile and test class paths;
 6. writes com/android/tools/test_config.properties (as Android's Gradle plugin does) so that
    Robolectric loads the resource APK in its default binary-resources mode.

A stamp over all inputs makes a second run with nothing changed a no-op.
"""
import argparse, hashlib, os, re, shutil, subprocess, sys, zipfile
from collections import OrderedDict, defaultdict

FRAMEWORK_API = 29
ANDROID_NS = 'http://schemas.android.com/apk/res/android'


def log(msg):
    print('[android-prep] ' + msg, flush=True)


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        raise SystemExit(f'[android-prep] failed: {" ".join(cmd[:3])} ... (exit {r.returncode})')
    return r.stdout


# ---------------------------------------------------------------- framework symbols
def framework_symbols(framework_apk, cache):
    """{'attr': {'theme', ...}, 'color': {...}, ...} public resources of framework-res.apk."""
    if not os.path.exists(cache):
        out = run(['aapt', 'dump', 'resources', framework_apk])
        lines = [f'{m.group(1)}/{m.group(2)}' for m in
                 re.finditer(r'spec resource 0x[0-9a-f]+ android:(\w+)/([\w.]+): flags=0x40000000', out)]
        open(cache, 'w').write('\n'.join(sorted(set(lines))))
    syms = defaultdict(set)
    for line in open(cache).read().split():
        t, n = line.split('/', 1)
        syms[t].add(n)
    return syms


def android_attr_ids(android_jar, cache):
    """name -> id of android.R.attr in the android-all jar (the runtime SDK)."""
    if not os.path.exists(cache):
        out = run(['javap', '-constants', '-classpath', android_jar, 'android.R$attr'])
        pairs = re.findall(r'public static final int (\w+) = (-?\d+);', out)
        open(cache, 'w').write('\n'.join(f'{n} {v}' for n, v in pairs))
    return {n: int(v) for n, v in (l.split() for l in open(cache).read().splitlines() if l)}


# ---------------------------------------------------------------- resource filter
V_QUAL = re.compile(r'-v(\d+)(?:$|-)')
REF = re.compile(r'[@?]\+?android:(?:(\w+)/)?([\w.]+)')


class Filter:
    def __init__(self, fw):
        self.fw = fw
        self.report = []
        self.dropped_styleable = defaultdict(set)   # styleable name -> {android attr names}
        self.navigation = set()                      # res/navigation files, linked as res/xml
        self.macros = {}

    def known(self, t, n):
        t = {'style': 'style'}.get(t, t)
        return n in self.fw.get(t or 'attr', ())

    def bad_refs(self, text):
        out = []
        for m in REF.finditer(text):
            t, n = m.group(1), m.group(2)
            if t in (None, 'attr') and text[m.start()] == '?':
                t = 'attr'
            elif t is None:
                continue
            if not self.known(t, n):
                out.append(m.group(0))
        return out

    def values(self, text, where):
        # aapt 2 shorthand <id name="x"/> -> <item type="id" name="x"/>
        text = re.sub(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
        # aapt 2 takes a fraction in <dimen>; aapt 1 only as an item with an explicit format
        text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
        # <macro> (aapt 2, API 31): aapt 2 inlines them, so do we (see expand_macros)
        text = re.sub(r'<macro\s+name="[^"]+"\s*>.*?</macro>', '', text, flags=re.S)
        def styleable(m):
            name, body = m.group(1), m.group(2)
            seen = set()
            def attr(am):
                full = am.group(0)
                an = re.search(r'\bname="([^"]+)"', full).group(1)
                if an in seen:                      # aapt 1 rejects repeats, aapt 2 ignores them
                    return ''
                seen.add(an)
                if not an.startswith('android:'):
                    return full
                n = an[len('android:'):]
                if not self.known('attr', n):
                    self.dropped_styleable[name].add(n)
                    self.report.append(f'{where}: styleable {name}: android:{n} (re-added in R)')
                    return ''
                return f'<attr name="android:{n}"/>'   # a format on an android attr is a redefinition for aapt 1
            body = re.sub(r'<attr\b[^>]*?/>', attr, body)
            return m.group(0)[:m.start(2) - m.start(0)] + body + '</declare-styleable>'
        text = re.sub(r'<declare-styleable\s+name="([\w.]+)"\s*>(.*?)</declare-styleable>', styleable, text, flags=re.S)

        def item(m):
            attr = m.group(1)
            if attr and not self.known('attr', attr):
                self.report.append(f'{where}: item android:{attr}')
                return ''
            bad = self.bad_refs(m.group(0))
            if bad:
                self.report.append(f'{where}: item {m.group(1) or ""} -> {bad[0]}')
                return ''
            return m.group(0)
        text = re.sub(r'<item\s+name="(?:android:(\w+))"[^>]*?(?:/>|>.*?</item>)', item, text, flags=re.S)
        text = re.sub(r'<item\s+name="()[^"]*"[^>]*?(?:/>|>.*?</item>)',
                      lambda m: item(m) if self.bad_refs(m.group(0)) else m.group(0), text, flags=re.S)

        # plain values (<color name="x">@android:color/system_...</color>, ...)
        def simple(m):
            bad = self.bad_refs(m.group(0))
            if bad:
                self.report.append(f'{where}: {m.group(1)} {m.group(2)} -> {bad[0]}')
                return ''
            return m.group(0)
        text = re.sub(r'<(color|dimen|string|integer|bool|drawable|fraction|item)\s+name="([^"]+)"[^>]*>[^<]*</\1>',
                      simple, text)
        return text

    def xml(self, text, where):
        def attr(m):
            name, val = m.group(1), m.group(2)
            if not self.known('attr', name) or self.bad_refs(val):
                self.report.append(f'{where}: attribute android:{name}="{val}"')
                return ''
            return m.group(0)
        text = re.sub(r'\s+android:(\w+)\s*=\s*"([^"]*)"', attr, text)
        # aapt 2 accepts @id/x before the @+id/x that declares it; aapt 1 wants @+id there
        return re.sub(r'(=\s*")@id/', r'\1@+id/', text)

    def collect_macros(self, src):
        for d in os.listdir(src):
            vd = os.path.join(src, d)
            if d.startswith('values') and os.path.isdir(vd):
                for f in os.listdir(vd):
                    if f.endswith('.xml'):
                        for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>',
                                             open(os.path.join(vd, f), encoding='utf-8').read(), re.S):
                            self.macros[m.group(1)] = m.group(2).strip()

    def expand_macros(self, text):
        for _ in range(10):
            if '@macro/' not in text:
                break
            text = re.sub(r'@macro/([\w.]+)', lambda m: self.macros.get(m.group(1), m.group(0)), text)
        return text

    def copy_res(self, src, dst, label):
        for d in sorted(os.listdir(src)):
            sd = os.path.join(src, d)
            if not os.path.isdir(sd):
                continue
            m = V_QUAL.search(d)
            if m and int(m.group(1)) > FRAMEWORK_API:
                self.report.append(f'{label}: dropped folder {d}')
                continue
            # aapt 1 has no 'navigation' type: a graph is linked as res/xml (NavInflater only
            # calls getXml) and R.navigation.* is written with the same ids.
            od = 'xml' + d[len('navigation'):] if d.split('-')[0] == 'navigation' else d
            if od != d:
                self.navigation.update(os.path.splitext(f)[0] for f in os.listdir(sd))
            os.makedirs(os.path.join(dst, od), exist_ok=True)
            for f in os.listdir(sd):
                sf, df = os.path.join(sd, f), os.path.join(dst, od, f)
                if f.endswith('.xml'):
                    text = self.expand_macros(open(sf, encoding='utf-8').read())
                    if label == 'app' and d.split('-')[0] == 'layout':
                        text = data_binding_layout(text, f[:-4])
                    where = f'{label}/{d}/{f}'
                    text = self.values(text, where) if d.startswith('values') else self.xml(text, where)
                    text = text.replace('@navigation/', '@xml/')
                    open(df, 'w', encoding='utf-8').write(text)
                else:
                    shutil.copyfile(sf, df)


def data_binding_layout(text, name):
    """A data-binding layout (<layout> root) as AGP's layout processor links it: <layout> and
    <data> dropped, their xmlns declarations moved onto the inner root, @{...}/@={...} attributes
    dropped, the root tagged layout/<name>_0 (unless it has a tag)."""
    m = re.search(r'<([A-Za-z][\w.:]*)([^>]*)>', text)
    if not m or m.group(1) != 'layout':
        return text
    xmlns = re.findall(r'\s(xmlns:\w+="[^"]*")', m.group(2))
    text = text[:m.start()] + text[m.end():]
    text = re.sub(r'<data\b[^>]*?/>|<data\b.*?</data>', '', text, flags=re.S).replace('</layout>', '')
    text = re.sub(r'\s+[\w:.]+\s*=\s*(?:"@=?\{[^"]*"|\'@=?\{[^\']*\')', '', text)
    r = re.search(r'<([A-Za-z][\w.:]*)([^>]*)>', text)
    add = [x for x in xmlns if x.split('=')[0] + '=' not in r.group(2)]
    if 'android:tag=' not in r.group(2):
        add.append(f'android:tag="layout/{name}_0"')
    return text[:r.end(1)] + ''.join(' ' + x for x in add) + text[r.end(1):]


# ---------------------------------------------------------------- R.txt / R.java
def parse_rtxt(path):
    """OrderedDict (type, name) -> value; value int or list[int] for int[] styleables."""
    syms = OrderedDict()
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) < 4:
            continue
        kind, typ, name, val = parts
        if kind == 'int[]':
            nums = re.findall(r'0x[0-9a-fA-F]+|\d+', val)
            syms[(typ, name)] = [int(x, 0) for x in nums]
        else:
            syms[(typ, name)] = int(val.strip(), 0)
    return syms


def styleable_fields(syms, attr_ids):
    """styleable name -> [(attr id, field suffix)] in array order, from R.txt symbols."""
    name_of = {v: n for (t, n), v in syms.items() if t == 'attr'}
    name_of.update({v: 'android_' + n for n, v in attr_ids.items()})
    out = {}
    for (t, n), v in syms.items():
        if t == 'styleable' and isinstance(v, list):
            out[n] = [(rid, name_of.get(rid)) for rid in v]
    return out


def readd_styleables(syms, dropped, attr_ids):
    """Put back android attrs filtered out of declare-styleables, with real ids, sorted,
    and renumber the index fields (R.styleable.Foo_android_lStar etc.)."""
    fields = styleable_fields(syms, attr_ids)
    readded = 0
    for sname, attrs in dropped.items():
        if sname not in fields:
            continue
        entries = list(fields[sname])
        for _, suffix in entries:
            syms.pop(('styleable', f'{sname}_{suffix}'), None)
        for a in sorted(attrs):
            if a in attr_ids:
                entries.append((attr_ids[a], 'android_' + a))
                readded += 1
        entries.sort(key=lambda e: e[0] & 0xffffffff)
        syms[('styleable', sname)] = [e[0] for e in entries]
        for i, (_, suffix) in enumerate(entries):
            syms[('styleable', f'{sname}_{suffix}')] = i
        fields[sname] = entries
    return readded, fields


def write_r(pkg, syms, outdir):
    by_type = OrderedDict()
    for (t, n), v in syms.items():
        by_type.setdefault(t, []).append((n, v))
    lines = [f'package {pkg};', '', 'public final class R {', '  private R() {}']
    for t, entries in by_type.items():
        lines.append(f'  public static final class {t} {{')
        lines.append(f'    private {t}() {{}}')
        for n, v in entries:
            if isinstance(v, list):
                lines.append(f'    public static final int[] {n} = {{ ' + ', '.join(f'0x{x & 0xffffffff:08x}' for x in v) + ' };')
            else:
                lines.append(f'    public static final int {n} = 0x{v & 0xffffffff:x};')
        lines.append('  }')
    lines.append('}')
    d = os.path.join(outdir, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write('\n'.join(lines) + '\n')


# ---------------------------------------------------------------- jars
def unpack_jars(jars, dest, record):
    """Unpack class jars into dest; remember the files written (to remove them next time)."""
    written, dups = [], 0
    seen = set()
    for jar in jars:
        with zipfile.ZipFile(jar) as z:
            for e in z.infolist():
                n = e.filename
                if e.is_dir() or n == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA)$', n):
                    continue
                if n.startswith('META-INF/versions/'):
                    continue
                if n in seen and n.endswith('.kotlin_module'):
                    # Two libraries with the same module name (vico core, androidx core): keep
                    # both, or the top-level functions of one of them cannot be found.
                    n = 'META-INF/%s-%s' % (os.path.basename(os.path.dirname(jar)) or 'lib', os.path.basename(n))
                    n = n if n not in seen else 'META-INF/%d-%s' % (len(seen), os.path.basename(n))
                if n in seen:
                    if n.endswith('.class'):
                        dups += 1
                    if n.startswith('META-INF/services/'):
                        with open(os.path.join(dest, n), 'ab') as f:
                            f.write(b'\n' + z.read(e))
                    continue
                seen.add(n)
                p = os.path.join(dest, n)
                os.makedirs(os.path.dirname(p), exist_ok=True)
                with open(p, 'wb') as f:
                    f.write(z.read(e))
                written.append(n)
    open(record, 'w').write('\n'.join(written))
    return len(written), dups


def remove_recorded(dest, record):
    if os.path.exists(record):
        for n in open(record).read().splitlines():
            p = os.path.join(dest, n)
            if os.path.isfile(p):
                os.remove(p)


# ---------------------------------------------------------------- main
def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--aars-main', required=True)
    ap.add_argument('--aars-all', required=True)
    ap.add_argument('--manifest', required=True)
    ap.add_argument('--res', required=True)
    ap.add_argument('--assets', required=True)
    ap.add_argument('--package', required=True)
    ap.add_argument('--extra-packages', default='')
    ap.add_argument('--android-jar', required=True)
    ap.add_argument('--framework', default='/usr/share/android-framework-res/framework-res.apk')
    ap.add_argument('--out', required=True)
    ap.add_argument('--classes', required=True)
    ap.add_argument('--test-classes', required=True)
    a = ap.parse_args()

    if not shutil.which('aapt') or not os.path.exists(a.framework):
        raise SystemExit('[android-prep] needs Debian packages aapt and android-framework-res: '
                         'apt-get install -y aapt android-framework-res')

    main_aars = sorted(f for f in os.listdir(a.aars_main) if f.endswith('.aar')) if os.path.isdir(a.aars_main) else []
    all_aars = sorted(f for f in os.listdir(a.aars_all) if f.endswith('.aar')) if os.path.isdir(a.aars_all) else []
    test_aars = [f for f in all_aars if f not in main_aars]

    # ---- stamp over every input
    h = hashlib.sha256()
    for f in [__file__, a.manifest]:
        h.update(open(f, 'rb').read())
    h.update(repr(vars(a)).encode())
    for d, names in ((a.aars_all, all_aars), (a.aars_main, main_aars)):
        for f in names:
            st = os.stat(os.path.join(d, f))
            h.update(f'{d}/{f}:{st.st_size}'.encode())
    for root in (a.res, a.assets):
        for dp, dn, fn in sorted(os.walk(root)):
            dn.sort()
            for f in sorted(fn):
                p = os.path.join(dp, f)
                h.update(p.encode() + open(p, 'rb').read())
    stamp = h.hexdigest()
    stamp_file = os.path.join(a.out, 'stamp')
    cfg = os.path.join(a.test_classes, 'com', 'android', 'tools', 'test_config.properties')
    if os.path.exists(stamp_file) and open(stamp_file).read() == stamp and os.path.exists(cfg) \
            and os.path.exists(os.path.join(a.classes, *a.package.split('.'), 'R.class')):
        log('up to date')
        return

    os.makedirs(a.out, exist_ok=True)
    for sub in ('aars', 'res', 'gen', 'assets'):
        shutil.rmtree(os.path.join(a.out, sub), ignore_errors=True)
    fw = framework_symbols(a.framework, os.path.join(a.out, 'framework-public.txt'))
    attr_ids = android_attr_ids(a.android_jar, os.path.join(a.out, 'android-attr-ids.txt'))
    flt = Filter(fw)

    # ---- 1. unpack AARs
    libs = []   # (name, dir, package, is_test)
    for f in all_aars:
        src = os.path.join(a.aars_all, f)
        name = f[:-4]
        d = os.path.join(a.out, 'aars', name)
        with zipfile.ZipFile(src) as z:
            z.extractall(d)
        pkg = None
        mf = os.path.join(d, 'AndroidManifest.xml')
        if os.path.exists(mf):
            m = re.search(r'<manifest[^>]*\spackage="([^"]+)"', open(mf, encoding='utf-8').read(), re.S)
            pkg = m.group(1) if m else None
        libs.append((name, d, pkg, f in test_aars))

    # ---- 2. filter resources (app first: it wins over libraries)
    for src_res in [a.res] + [os.path.join(d, 'res') for _, d, _, _ in libs]:
        if os.path.isdir(src_res):
            flt.collect_macros(src_res)
    res_dirs = []
    app_res = os.path.join(a.out, 'res', '0-app')
    if os.path.isdir(a.res):
        flt.copy_res(a.res, app_res, 'app')
        res_dirs.append(app_res)
    for name, d, pkg, _ in libs:
        if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res')):
            dst = os.path.join(a.out, 'res', name)
            flt.copy_res(os.path.join(d, 'res'), dst, name)
            res_dirs.append(dst)
    open(os.path.join(a.out, 'filter-report.txt'), 'w').write('\n'.join(flt.report) + '\n')

    # ---- assets: app + AARs
    assets = os.path.join(a.out, 'assets')
    os.makedirs(assets, exist_ok=True)
    for src in [a.assets] + [os.path.join(d, 'assets') for _, d, _, _ in libs]:
        if os.path.isdir(src):
            shutil.copytree(src, assets, dirs_exist_ok=True)

    # ---- manifest (app's; package attribute added when it only lives in the build file)
    text = open(a.manifest, encoding='utf-8').read()
    if not re.search(r'<manifest[^>]*\spackage=', text, re.S):
        text = text.replace('<manifest', f'<manifest package="{a.package}"', 1)
    # minimal manifest merge: <activity> entries of the AARs (e.g. ui-test-manifest's
    # ComponentActivity, which createComposeRule() launches) and the meta-data of Firebase's
    # ComponentDiscoveryService (the registrars FirebaseApp finds its components by); other
    # providers/receivers/services are not merged (Robolectric does not start them by itself).
    declared = set(re.findall(r'<activity\b[^>]*?android:name="([^"]+)"', text, re.S))
    merged = []
    registrars = []
    for name, d, pkg, _ in libs:
        mf = os.path.join(d, 'AndroidManifest.xml')
        if not os.path.exists(mf):
            continue
        lib_manifest = open(mf, encoding='utf-8').read()
        for service in re.findall(r'<service\b[^>]*ComponentDiscoveryService.*?</service>', lib_manifest, re.S):
            registrars += [m for m in re.findall(r'<meta-data\b.*?/>', service, re.S) if m not in registrars]
        for act in re.findall(r'<activity\b[^>]*?/>|<activity\b.*?</activity>', lib_manifest, re.S):
            act = re.sub(r'\s+tools:\w+="[^"]*"', '', act)
            act = re.sub(r'android:name="\.', f'android:name="{pkg}.', act)
            n = re.search(r'android:name="([^"]+)"', act)
            if n and n.group(1) not in declared:
                declared.add(n.group(1))
                merged.append(act)
    if registrars:
        merged.append('<service android:name="com.google.firebase.components.ComponentDiscoveryService"'
                      ' android:exported="false">\n            ' + '\n            '.join(registrars) + '\n        </service>')
    if merged:
        text = text.replace('</application>', '\n        ' + '\n        '.join(merged) + '\n    </application>', 1)
    manifest = os.path.join(a.out, 'AndroidManifest.xml')
    open(manifest, 'w', encoding='utf-8').write(text)

    # ---- 3. aapt
    apk = os.path.join(a.out, 'resources.ap_')
    gen = os.path.join(a.out, 'gen')
    os.makedirs(gen, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', a.framework, '-F', apk, '-A', assets,
           '-J', gen, '--output-text-symbols', gen]
    for d in res_dirs:
        cmd += ['-S', d]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        raise SystemExit('[android-prep] aapt package failed (see above; filter report in '
                         + os.path.join(a.out, 'filter-report.txt') + ')')
    syms = parse_rtxt(os.path.join(gen, 'R.txt'))
    readded, sfields = readd_styleables(syms, flt.dropped_styleable, attr_ids)
    for n in sorted(flt.navigation):
        if ('xml', n) in syms:
            syms[('navigation', n)] = syms[('xml', n)]

    # ---- 4. R.java for app, extra packages and every AAR package
    src = os.path.join(a.out, 'r-src')
    shutil.rmtree(src, ignore_errors=True)
    full_pkgs = [a.package] + [p for p in a.extra_packages.split(':') if p]
    for p in full_pkgs:
        write_r(p, syms, src)
    placeholders = 0
    lib_pkgs = {}
    for name, d, pkg, _ in libs:
        if not pkg or pkg in full_pkgs:
            continue
        rtxt = os.path.join(d, 'R.txt')
        own = parse_rtxt(rtxt) if os.path.exists(rtxt) else None
        sel = lib_pkgs.setdefault(pkg, OrderedDict())
        if own is None:
            sel.update(syms)
            continue
        for (t, n), v in own.items():
            if t == 'styleable' and isinstance(v, list):
                if (t, n) in syms:
                    sel[(t, n)] = syms[(t, n)]
                    for _, suffix in sfields.get(n, []):
                        if suffix and ('styleable', f'{n}_{suffix}') in syms:
                            sel[('styleable', f'{n}_{suffix}')] = syms[('styleable', f'{n}_{suffix}')]
                else:
                    sel.setdefault((t, n), [])
                    placeholders += 1
            elif (t, n) in syms:
                sel.setdefault((t, n), syms[(t, n)])
            elif (t, n) not in sel:
                sel[(t, n)] = 0          # symbol not linked (defined only for API > 29)
                placeholders += 1
    for p, sel in lib_pkgs.items():
        write_r(p, sel, src)
    r_files = [os.path.join(dp, f) for dp, _, fn in os.walk(src) for f in fn]
    rcls = os.path.join(a.out, 'r-classes')
    shutil.rmtree(rcls, ignore_errors=True)
    run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '8', '-d', rcls] + r_files)

    # ---- 5. classes: R + AAR jars into the class folders Maven already uses
    os.makedirs(a.classes, exist_ok=True)
    os.makedirs(a.test_classes, exist_ok=True)
    rec_main = os.path.join(a.out, 'unpacked-main.txt')
    rec_test = os.path.join(a.out, 'unpacked-test.txt')
    remove_recorded(a.classes, rec_main)
    remove_recorded(a.test_classes, rec_test)
    rjar = os.path.join(a.out, 'r.jar')
    shutil.make_archive(rjar[:-4], 'zip', rcls)
    os.replace(rjar[:-4] + '.zip', rjar)

    def jars_of(names):
        out = []
        for name, d, pkg, is_test in libs:
            if name + '.aar' in names:
                if os.path.exists(os.path.join(d, 'classes.jar')):
                    out.append(os.path.join(d, 'classes.jar'))
                libdir = os.path.join(d, 'libs')
                if os.path.isdir(libdir):
                    out += [os.path.join(libdir, j) for j in sorted(os.listdir(libdir)) if j.endswith('.jar')]
        return out
    n_main, dup_main = unpack_jars([rjar] + jars_of(set(main_aars)), a.classes, rec_main)
    n_test, dup_test = unpack_jars(jars_of(set(test_aars)), a.test_classes, rec_test)

    # ---- 6. Robolectric's view of the app, as AGP writes it
    os.makedirs(os.path.dirname(cfg), exist_ok=True)
    open(cfg, 'w').write(
        f'android_merged_manifest={manifest}\n'
        f'android_merged_assets={assets}\n'
        f'android_resource_apk={apk}\n'
        f'android_custom_package={a.package}\n')

    open(stamp_file, 'w').write(stamp)
    log(f'{len(main_aars)} AARs + {len(test_aars)} test-only AARs; {len(res_dirs)} res folders linked; '
        f'{len(flt.report)} filter actions ({readded} styleable entries re-added, '
        f'{placeholders} library R fields absent from the link set to 0); '
        f'{len(merged)} library activities merged into the manifest; R for {len(full_pkgs)} + {len(lib_pkgs)} packages; '
        f'{n_main} main files ({dup_main} duplicate classes skipped), {n_test} test files')


if __name__ == '__main__':
    main()
