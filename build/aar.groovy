// Runs at generate-sources (gmavenplus). Maven puts no AAR on a class path and Debian's aapt cannot read
// resources written for aapt2, so this unpacks each resolved AAR under target/aar, points the artifact at
// its classes.jar, rewrites its res/ for aapt once, and makes R for this library and every AAR package.
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def gen = new File(project.properties['generated.res'])
def resDirs = [new File(project.basedir, 'src/main/res')]
def packages = []

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().findAll { !it.directory && !it.name.startsWith('jni/') }.each { e ->
            def out = new File(dest, e.name)
            out.parentFile.mkdirs()
            out.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

def rewriteForAapt = { File res ->
    def xml = []
    res.eachFileRecurse { if (it.name.endsWith('.xml')) xml << it }
    def macros = [:]
    xml.each { f -> (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2] } }
    xml.each { f ->
        def text = f.text
        def before = text
        text = text.replaceAll(/\s*<macro name="[^"]+">[^<]*<\/macro>/, '')
        macros.each { name, value -> text = text.replace("@macro/$name", value) }
        if (f.parentFile.name.startsWith('values')) {
            text = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            text = text.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item type="dimen" name="$1">$2</item>')
            text = text.replaceAll(/<attr [^>]*name="android:[^>]*>/) { it.replaceAll(/\s+format="[^"]*"/, '') }
        } else {
            text = text.replace('"@id/', '"@+id/')
        }
        if (text != before) f.text = text
    }
}

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        unzip(a.file, dir)
        def res = new File(dir, 'res')
        if (res.exists()) rewriteForAapt(res)
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler.addedToClasspath = true
    def res = new File(dir, 'res')
    if (res.exists()) resDirs << res
    def rTxt = new File(dir, 'R.txt')
    if (rTxt.exists() && rTxt.length() > 0) {
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

gen.mkdirs()
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '-M', manifest.path,
           '-I', new File(target, 'framework-res.jar').path, '-F', apk.path, '-J', gen.path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['--extra-packages', packages.unique().join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$err")

project.addCompileSourceRoot(gen.path)
project.addTestCompileSourceRoot(new File(project.basedir, 'stubs').path)

// Robolectric reads this from the test class path to find the manifest and the linked resources.
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=money.spense.sdk\n"
