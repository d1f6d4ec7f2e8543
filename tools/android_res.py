#!/usr/bin/env python3
"""Build steps that Maven has no plugin for: unpacking AARs and making R with Debian's aapt.

unpack AAR_DIR CLASSES_DIR RES_DIR
    Puts each AAR's classes.jar (and libs/*.jar) into CLASSES_DIR and its res/, R.txt and
    AndroidManifest.xml into RES_DIR/<name>/, rewriting what aapt v1 against API 29 rejects.
aapt MANIFEST APP_RES RES_DIR... --gen GEN_DIR --apk OUT.ap_ --packages P1:P2 --skip Q1:Q2
    Links the app's and the libraries' resources, writes the app's R (and that of P1, P2…) and
    each library's R with the fields its R.txt lists, at the app's values (Q1… are left out).
"""
import glob, os, re, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    names = set()
    for line in out.splitlines():
        if 'spec resource 0x0102' in line:
            break
        m = re.search(r'android:attr/(\w+)', line)
        if m:
            names.add(m.group(1))
    return names


def fix_values(text, known):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable(m):
        body, seen = m.group(2), set()

        def attr(a):
            name = a.group(1)
            if name in seen:
                return ''
            seen.add(name)
            if name.startswith('android:'):
                if name[8:] in known:
                    return '<attr name="%s"/>' % name
                # Not in API 29: a local attr of the same field name keeps the indexes.
                return '<attr name="android_%s" format="reference|color|dimension|float|integer|boolean|string"/>' % name[8:]
            return a.group(0)
        body = re.sub(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', attr, body, flags=re.S)
        return m.group(1) + body + m.group(3)
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in known else '', text)
    return text


def unpack(aar_dir, classes_dir, res_dir):
    known = framework_attrs()
    os.makedirs(classes_dir, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(aar_dir, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(res_dir, name)
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    jar = os.path.join(dest, entry)
                    z.extract(entry, dest)
                    with zipfile.ZipFile(jar) as j:
                        j.extractall(classes_dir, [e for e in j.namelist() if not re.match(r'META-INF/(MANIFEST\.MF|.*\.(SF|RSA|DSA))$', e)])
                elif entry in ('R.txt', 'AndroidManifest.xml') or entry.startswith('res/'):
                    z.extract(entry, dest)
        res = os.path.join(dest, 'res')
        macros = {}
        for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
                macros[m.group(1)] = m.group(2)
        for folder in glob.glob(os.path.join(res, '*')):
            if re.search(r'-v(3\d)\b', os.path.basename(folder)):
                subprocess.run(['rm', '-rf', folder], check=True)
                continue
            for path in glob.glob(os.path.join(folder, '*.xml')):
                text = open(path, encoding='utf-8').read()
                new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
                new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
                if os.path.basename(folder).startswith('values'):
                    new = fix_values(new, known)
                else:
                    new = new.replace('"@id/', '"@+id/')
                    new = re.sub(r'\s(?:android|app):(?:lStar)="[^"]*"', '', new)
                if new != text:
                    open(path, 'w', encoding='utf-8').write(new)


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { … }'."""
    symbols = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def aapt(args):
    opts = {}
    while len(args) > 1 and args[-2].startswith('--'):
        opts[args[-2]] = args[-1]
        args = args[:-2]
    manifest, app_res = args[0], args[1]
    libs = sorted(d for parent in args[2:] for d in glob.glob(os.path.join(parent, '*')))
    gen, apk = opts['--gen'], opts['--apk']
    os.makedirs(gen, exist_ok=True)
    os.makedirs(os.path.dirname(apk), exist_ok=True)
    lib_dirs = [d for d in libs if os.path.isdir(os.path.join(d, 'res'))]
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-S', app_res] + sum([['-S', os.path.join(d, 'res')] for d in lib_dirs], []) + [
           '-I', FRAMEWORK, '-J', gen, '-F', apk, '--output-text-symbols', gen]
    if opts.get('--packages'):
        cmd += ['--extra-packages', opts['--packages']]
    if subprocess.run(cmd).returncode:
        sys.exit('aapt failed')
    values = read_symbols(os.path.join(gen, 'R.txt'))
    skip = set(opts.get('--skip', '').split(':')) | set(opts.get('--packages', '').split(':'))
    skip.add(re.search(r'package="([^"]+)"', open(manifest).read()).group(1))
    fields = {}
    for d in libs:
        txt, man = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
        if not (os.path.exists(txt) and os.path.exists(man)):
            continue
        package = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read()).group(1)
        if package in skip:
            continue
        for key, (kind, _) in read_symbols(txt).items():
            kind_value = values.get(key, (kind, '{ }' if kind == 'int[]' else '0'))
            fields.setdefault(package, {})[key] = kind_value
    for package, entries in fields.items():
        out = ['package %s;' % package, '', 'public final class R {']
        for rtype in sorted({t for t, _ in entries}):
            out.append('  public static final class %s {' % rtype)
            for (t, name), (kind, value) in sorted(entries.items()):
                if t == rtype:
                    out.append('    public static %s %s = %s;' % (kind, name, value))
            out.append('  }')
        out.append('}')
        path = os.path.join(gen, package.replace('.', '/'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w').write('\n'.join(out) + '\n')


if __name__ == '__main__':
    if sys.argv[1] == 'unpack':
        unpack(*sys.argv[2:5])
    else:
        aapt(sys.argv[2:])
