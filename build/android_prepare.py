#!/usr/bin/env python3
"""Build step between Maven and Debian's aapt (run by the pom in generate-sources).

1. Unpacks every AAR that Maven copied into target/aars: its classes (and libs/*.jar) go into
   target/classes, so that compile, tests and the start all see them; its res/ goes to
   target/android/aar-res/<name>/res, its assets/ join the app's in target/android/assets.
2. Runs aapt once over src/main/res and all AAR res: R.java for org.brivonix.app, R.txt and the
   resource package that Robolectric loads.
3. Writes each library's R.java from its own R.txt symbols with the values of the app's table.
4. Writes com/android/tools/test_config.properties so that Robolectric finds the app's resources.
5. Points the jars in target/jetify (Glide 3) from the support library's fragment classes to
   androidx's, which have the same names and members; the rewritten classes in target/classes come
   before the jar on every class path.
"""
import io
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
AARS = os.path.join(TARGET, 'aars')
ANDROID = os.path.join(TARGET, 'android')
AAR_RES = os.path.join(ANDROID, 'aar-res')
CLASSES = os.path.join(TARGET, 'classes')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
ASSETS_MERGED = os.path.join(ANDROID, 'assets')
FRAMEWORK = os.environ.get('FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')
APP_PACKAGE = 'org.brivonix.app'
# Class files newer than Java 17 (major 61) in these AARs use no newer API; they are lowered so
# that they load on Java 17.
LOWER_CLASS_VERSION = ('flexible-adapter',)
JETIFY = os.path.join(TARGET, 'jetify')
SUPPORT_FRAGMENTS = (b'android/support/v4/app/', b'androidx/fragment/app/')
ID_SHORTHAND = re.compile(r'<id\s+name="([^"]+)"\s*/>')


def unpack_jar(data_or_path, lower):
    with zipfile.ZipFile(data_or_path) as jar:
        for entry in jar.infolist():
            name = entry.filename
            if entry.is_dir() or name.startswith('META-INF/') or name == 'module-info.class':
                continue
            out = os.path.join(CLASSES, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = jar.read(entry)
            if lower and name.endswith('.class') and data[6:8] > b'\x00\x3d':
                data = data[:6] + b'\x00\x3d' + data[8:]
            with open(out, 'wb') as f:
                f.write(data)


def unpack_aars():
    libraries = []
    for aar in sorted(os.listdir(AARS)):
        if not aar.endswith('.aar'):
            continue
        name = aar[:-4]
        lower = name.startswith(LOWER_CLASS_VERSION)
        with zipfile.ZipFile(os.path.join(AARS, aar)) as z:
            names = z.namelist()
            if 'classes.jar' in names:
                unpack_jar(io.BytesIO(z.read('classes.jar')), lower)
            for lib in names:
                if lib.startswith('libs/') and lib.endswith('.jar'):
                        unpack_jar(io.BytesIO(z.read(lib)), lower)
            manifest = z.read('AndroidManifest.xml').decode('utf-8') if 'AndroidManifest.xml' in names else ''
            package = re.search(r'package="([^"]+)"', manifest)
            r_txt = z.read('R.txt').decode('utf-8') if 'R.txt' in names else ''
            for n in names:
                if n.startswith('assets/') and not n.endswith('/'):
                    out = os.path.join(ASSETS_MERGED, n[len('assets/'):])
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, 'wb') as f:
                        f.write(z.read(n))
            res_files = [n for n in names if n.startswith('res/') and not n.endswith('/')]
            if res_files:
                dest = os.path.join(AAR_RES, name)
                for n in res_files:
                    out = os.path.join(dest, n)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    data = z.read(n)
                    if n.startswith('res/values') and n.endswith('.xml'):
                        data = ID_SHORTHAND.sub(r'<item type="id" name="\1"/>', data.decode('utf-8')).encode('utf-8')
                    with open(out, 'wb') as f:
                        f.write(data)
        if package and r_txt.strip():
            libraries.append((package.group(1), r_txt))
    return libraries


def run_aapt():
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-S', APP_RES]
    for name in sorted(os.listdir(AAR_RES)) if os.path.isdir(AAR_RES) else []:
        cmd += ['-S', os.path.join(AAR_RES, name, 'res')]
    if os.path.isdir(ASSETS):
        shutil.copytree(ASSETS, ASSETS_MERGED, dirs_exist_ok=True)
    if os.path.isdir(ASSETS_MERGED):
        cmd += ['-A', ASSETS_MERGED]
    # EventView (first commit, package com.alamkanak.weekview) reads the app's resources through its own R.
    cmd += ['--extra-packages', 'com.alamkanak.weekview']
    cmd += ['-I', FRAMEWORK, '-J', GEN, '--output-text-symbols', ANDROID,
            '-F', os.path.join(ANDROID, 'resources.ap_')]
    result = subprocess.run(cmd)
    if result.returncode != 0:
        sys.exit('aapt failed')
    # The project keeps its own org/brivonix/app/Manifest.java.
    generated_manifest = os.path.join(GEN, *APP_PACKAGE.split('.'), 'Manifest.java')
    if os.path.exists(generated_manifest):
        os.remove(generated_manifest)


def parse_symbols(text):
    symbols = {}
    for line in text.splitlines():
        parts = line.split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_library_r(libraries):
    with open(os.path.join(ANDROID, 'R.txt')) as f:
        table = parse_symbols(f.read())
    merged = {}
    for package, r_txt in libraries:
        if package == APP_PACKAGE:
            continue
        merged.setdefault(package, {}).update(parse_symbols(r_txt))
    for package, symbols in merged.items():
        by_type = {}
        for (kind, name), (java_type, value) in sorted(symbols.items()):
            found = table.get((kind, name))
            if found:
                java_type, value = found
            elif java_type == 'int[]':
                value = '{ }'
            else:
                value = '0'
            by_type.setdefault(kind, []).append('        public static %s %s = %s;' % (java_type, name, value))
        lines = ['package %s;' % package, '', 'public final class R {']
        for kind in sorted(by_type):
            lines.append('    public static final class %s {' % kind)
            lines.extend(by_type[kind])
            lines.append('    }')
        lines.append('}')
        out = os.path.join(GEN, *package.split('.'), 'R.java')
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, 'w') as f:
            f.write('\n'.join(lines) + '\n')


def rewrite_class_names(data, old, new):
    """Replaces old by new in the class file's constant pool strings."""
    count = struct.unpack('>H', data[8:10])[0]
    out = [data[:10]]
    pos, index = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length].replace(old, new)
            out.append(bytes([1]) + struct.pack('>H', len(text)) + text)
            pos += 3 + length
        else:
            out.append(data[pos:pos + 1 + sizes[tag]])
            pos += 1 + sizes[tag]
        index += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b''.join(out)


def jetify():
    for jar_name in sorted(os.listdir(JETIFY)) if os.path.isdir(JETIFY) else []:
        with zipfile.ZipFile(os.path.join(JETIFY, jar_name)) as jar:
            for entry in jar.namelist():
                data = jar.read(entry)
                if entry.endswith('.class') and SUPPORT_FRAGMENTS[0] in data:
                    out = os.path.join(CLASSES, entry)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, 'wb') as f:
                        f.write(rewrite_class_names(data, *SUPPORT_FRAGMENTS))


def write_test_config():
    out = os.path.join(CLASSES, 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w') as f:
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_resource_apk=%s\n' % os.path.join(ANDROID, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def main():
    shutil.rmtree(AAR_RES, ignore_errors=True)
    shutil.rmtree(ASSETS_MERGED, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN, exist_ok=True)
    os.makedirs(CLASSES, exist_ok=True)
    libraries = unpack_aars()
    run_aapt()
    write_library_r(libraries)
    write_test_config()
    jetify()


if __name__ == '__main__':
    main()
