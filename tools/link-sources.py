#!/usr/bin/env python3
"""Build step run by Maven before the compilers: links every source file that is in the build
into one folder that kotlinc and javac both read.

The sources stay where they are (src/main/java, and the stand-ins compiled with the app under
stubs/java). A file is out of the build while a line of build-excludes.txt names it or a folder
above it (paths relative to the source root, '#' starts a comment); README.md says why each
one is out.

Usage: link-sources.py --excludes build-excludes.txt --out target/src-main ROOT...
"""
import argparse, os, shutil


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--excludes', required=True)
    ap.add_argument('--out', required=True)
    ap.add_argument('roots', nargs='+')
    a = ap.parse_args()
    out = set()
    for line in open(a.excludes, encoding='utf-8'):
        line = line.split('#', 1)[0].strip()
        if line:
            out.add(line.rstrip('/'))
    if os.path.isdir(a.out):
        shutil.rmtree(a.out)
    n = 0
    for root in a.roots:
        if not os.path.isdir(root):
            continue
        for d, _, files in os.walk(root):
            for f in files:
                if not f.endswith(('.kt', '.java')):
                    continue
                rel = os.path.relpath(os.path.join(d, f), root)
                parts = rel.split(os.sep)
                if any('/'.join(parts[:i]) in out for i in range(1, len(parts) + 1)):
                    continue
                dst = os.path.join(a.out, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.symlink(os.path.abspath(os.path.join(d, f)), dst)
                n += 1
    print(f'[link-sources] {n} files in the build', flush=True)


if __name__ == '__main__':
    main()
