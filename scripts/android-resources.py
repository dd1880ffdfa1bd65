#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}: their classes
   go to target/classes (test-only AARs to target/test-classes), their res is rewritten into a
   form that Debian's aapt (v1) accepts.
2. Runs aapt over the app's manifest and res with every AAR's res, giving R.java for the app, for
   ai.welraro.android.sdk and for every AAR package, and target/resources.ap_ for Robolectric.
   aapt v1 has no navigation type: graphs are compiled as xml, and each R gets a `navigation`
   class that aliases the R.xml ids.
3. Mirrors src/main/java, less the <exclude> list of maven-compiler-plugin in pom.xml, into
   target/compile-set, so that kotlinc and javac compile the same set and reach no excluded file.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
APP_PACKAGE = 'com.tornetro.futurepay'
OWN_EXTRA_PACKAGES = ['ai.welraro.android.sdk', 'com.calravik.retail.android']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unzip_classes(jar_bytes_or_path, dest):
    with zipfile.ZipFile(jar_bytes_or_path) as jar:
        for name in jar.namelist():
            # Kotlin's module files stay: without them Kotlin code finds no top-level extensions.
            if name.endswith('/') or (name.startswith('META-INF/') and not name.endswith('.kotlin_module')):
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(jar.read(name))


def explode(aar, dest):
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)


def rewrite_res(src, dest):
    """Copies an AAR's res folder, rewriting what aapt v1 rejects."""
    for folder in sorted(os.listdir(src)):
        m = re.search(r'-v(\d+)$', folder)
        if m and int(m.group(1)) >= 30:
            continue
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            out_dir = os.path.join(dest, 'xml' if folder == 'navigation' else folder)
            os.makedirs(out_dir, exist_ok=True)
            out = os.path.join(out_dir, name)
            if not name.endswith('.xml'):
                shutil.copyfile(path, out)
                continue
            with open(path, encoding='utf-8') as f:
                text = f.read()
            text = text.replace('@navigation/', '@xml/')
            if folder.startswith('values'):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
                text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
                text = re.sub(r'<dimen name="([^"]+)">([-\d.]+%)</dimen>',
                              r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
            with open(out, 'w', encoding='utf-8') as f:
                f.write(text)


def manifest_package(manifest):
    with open(manifest, encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def aars(kind):
    folder = os.path.join(TARGET, 'aar', kind)
    return {n: os.path.join(folder, n) for n in sorted(os.listdir(folder)) if n.endswith('.aar')} \
        if os.path.isdir(folder) else {}


def unpack_aars():
    main, test = aars('main'), aars('test')
    res_dirs, packages = [], []
    for kind, found in (('main', main), ('test', {n: p for n, p in test.items() if n not in main})):
        classes = os.path.join(TARGET, 'classes' if kind == 'main' else 'test-classes')
        for name, aar in found.items():
            dest = os.path.join(TARGET, 'aar-exploded', name[:-4])
            explode(aar, dest)
            if os.path.exists(os.path.join(dest, 'classes.jar')):
                unzip_classes(os.path.join(dest, 'classes.jar'), classes)
            libs = os.path.join(dest, 'libs')
            for jar in sorted(os.listdir(libs)) if os.path.isdir(libs) else []:
                unzip_classes(os.path.join(libs, jar), classes)
            if kind == 'main':
                packages.append(manifest_package(os.path.join(dest, 'AndroidManifest.xml')))
                res = os.path.join(dest, 'res')
                if os.path.isdir(res) and os.listdir(res):
                    out = os.path.join(TARGET, 'aar-res', name[:-4])
                    shutil.rmtree(out, ignore_errors=True)
                    rewrite_res(res, out)
                    res_dirs.append(out)
    return res_dirs, packages


def add_navigation_class(r_java):
    with open(r_java, encoding='utf-8') as f:
        text = f.read()
    m = re.search(r'public static final class xml \{(.*?)\n    \}', text, re.S)
    if not m or 'class navigation' in text:
        return
    fields = re.findall(r'public static final int (\w+)=(0x[0-9a-f]+);', m.group(1))
    body = ''.join(f'        public static final int {n}={v};\n' for n, v in fields)
    text = text.rstrip()[:-1] + f'    public static final class navigation {{\n{body}    }}\n}}\n'
    with open(r_java, 'w', encoding='utf-8') as f:
        f.write(text)


def link(res_dirs, packages):
    app_res = os.path.join(TARGET, 'app-res')
    shutil.rmtree(app_res, ignore_errors=True)
    src_res = os.path.join(ROOT, 'src', 'main', 'res')
    os.makedirs(app_res)
    if os.path.isdir(src_res):
        rewrite_res(src_res, app_res)
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = [p for p in OWN_EXTRA_PACKAGES + packages if p != APP_PACKAGE]
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'), '-S', app_res]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-I', FRAMEWORK, '-J', gen, '-F', os.path.join(TARGET, 'resources.ap_'),
            '--extra-packages', ':'.join(dict.fromkeys(extra))]
    subprocess.run(cmd, check=True)
    for dirpath, _, files in os.walk(gen):
        if 'R.java' in files:
            add_navigation_class(os.path.join(dirpath, 'R.java'))
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={os.path.join(TARGET, "resources.ap_")}\n'
                f'android_custom_package={APP_PACKAGE}\n')


def mirror_compile_set():
    with open(os.path.join(ROOT, 'pom.xml'), encoding='utf-8') as f:
        excluded = set(re.findall(r'<exclude>([^<]+)</exclude>', f.read()))
    src = os.path.join(ROOT, 'src', 'main', 'java')
    out = os.path.join(TARGET, 'compile-set')
    shutil.rmtree(out, ignore_errors=True)
    for dirpath, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(dirpath, name), src)
            if rel in excluded:
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(os.path.join(dirpath, name), dest)


def main():
    if not os.path.exists(FRAMEWORK) or not shutil.which('aapt'):
        sys.exit('needs Debian\'s aapt and android-framework-res: apt-get install aapt android-framework-res')
    os.makedirs(os.path.join(TARGET, 'classes'), exist_ok=True)
    res_dirs, packages = unpack_aars()
    link(res_dirs, packages)
    mirror_compile_set()


if __name__ == '__main__':
    main()
