/*
 * Build helper for the Maven/Robolectric build of this app (no Android SDK, no Gradle).
 *
 * Run by exec-maven-plugin in the generate-sources phase with the JDK's single-file
 * source launcher:   java tools/AndroidRes.java key=value ...
 * Uses only the JDK (no unzip/python needed) plus Debian's `aapt` binary.
 *
 * What it does:
 *  1. Reads target/aar-list.txt written by `dependency:list` (all AARs incl. transitive ones, in
 *     Maven's classpath order, with scope and absolute file): test-scope AARs vs. all others.
 *  2. Unpacks every AAR into target/aar/NNN-group-artifact-version/ and extracts its classes.jar
 *     (and libs/*.jar) into target/classes (main AARs) or target/test-classes (test AARs).
 *     Those directories are on the kotlinc, javac and surefire classpaths -> no system scope needed.
 *  3. Rewrites aapt2-only resource syntax in the unpacked copies so that aapt v1 accepts it.
 *  4. Runs aapt v1 against Debian's framework-res.apk (API 29): app R.java + resource APK;
 *     library R classes derived from the app R + each AAR's R.txt.
 *  5. Writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
 *
 * Options (key=value): basedir, buildDir, classesDir, testClassesDir (required); aapt, frameworkRes,
 * maxApi (29), manifest, res, assets (relative to basedir).
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidRes {

  /**
   * One unpacked AAR. Test-scope AARs only add classes to test-classes; their res, assets and
   * R.txt are left out of aapt and the R classes. pkg is null if the AAR has no manifest or no
   * package attribute.
   */
  static final class Lib {
    final Path aar; final Path dir; final boolean test;
    String pkg; boolean hasRes; boolean rTxtNonEmpty;
    Lib(Path aar, Path dir, boolean test) { this.aar = aar; this.dir = dir; this.test = test; }
  }

  static Map<String, String> opt = new HashMap<>();

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      int i = a.indexOf('=');
      // Arguments without '=' or with an empty key are ignored; a repeated key keeps its last
      // value.
      if (i > 0) opt.put(a.substring(0, i), a.substring(i + 1));
    }
    long t0 = System.currentTimeMillis();
    Path basedir = Paths.get(req("basedir")).toAbsolutePath();
    Path buildDir = Paths.get(req("buildDir")).toAbsolutePath();
    Path classesDir = Paths.get(req("classesDir")).toAbsolutePath();
    Path testClassesDir = Paths.get(req("testClassesDir")).toAbsolutePath();
    String aapt = opt.getOrDefault("aapt", "aapt");
    String frameworkRes = opt.getOrDefault("frameworkRes", "/usr/share/android-framework-res/framework-res.apk");
    int maxApi = Integer.parseInt(opt.getOrDefault("maxApi", "29"));
    Path manifest = basedir.resolve(opt.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
    Path appRes = basedir.resolve(opt.getOrDefault("res", "src/main/res"));
    Path appAssets = basedir.resolve(opt.getOrDefault("assets", "src/main/assets"));
    Path rDir = buildDir.resolve(opt.getOrDefault("rDir", "generated-sources/r"));
    Path apk = buildDir.resolve(opt.getOrDefault("apk", "resources.ap_"));
    Path aarRoot = buildDir.resolve("aar");
    Path mergedAssets = buildDir.resolve("merged-assets");

    // Checked before anything is deleted, so a missing framework leaves the last build's output
    // alone.
    if (!Files.isRegularFile(Paths.get(frameworkRes)))
      fail("framework-res.apk not found at " + frameworkRes + " (apt-get install android-framework-res)");

    // target/aar-list.txt from `dependency:list` (includeTypes=aar, outputAbsoluteArtifactFilename=true)
    List<Aar> mainAars = new ArrayList<>(), testAars = new ArrayList<>();
    // Every scope but test, including provided and system, counts as main.
    for (Aar a : readAarList(buildDir.resolve("aar-list.txt"))) (a.scope.equals("test") ? testAars : mainAars).add(a);

    // remove classes extracted by the previous run (keeps target/classes clean when deps change)
    Path extractedList = buildDir.resolve("aar-extracted-files.txt");
    // Removes the classes the last run extracted, so a dropped dependency leaves none behind; the
    // list is read before EXTRACTED is cleared and rewritten below.
    if (Files.isRegularFile(extractedList))
      for (String f : Files.readAllLines(extractedList, StandardCharsets.UTF_8)) if (!f.isBlank()) Files.deleteIfExists(Paths.get(f));
    EXTRACTED.clear();
    deleteTree(aarRoot);
    deleteTree(rDir);
    deleteTree(mergedAssets);
    Files.createDirectories(aarRoot);
    Files.createDirectories(rDir);
    Files.createDirectories(classesDir);
    Files.createDirectories(testClassesDir);

    // ---- 1+2: unpack AARs, extract classes -------------------------------------------------
    List<Lib> libs = new ArrayList<>();
    Set<String> referencedR = new TreeSet<>();
    int n = 0;
    // Main AARs come first, then test AARs. Within each group, classpath order is kept. n runs on
    // across both passes, so every directory prefix is unique, e.g. 000-androidx.core-core-1.9.0.
    // A later jar overwrites a same-named class from an earlier one.
    for (int pass = 0; pass < 2; pass++) {
      boolean test = pass == 1;
      for (Aar aar : test ? testAars : mainAars) {
        Lib lib = new Lib(aar.file, aarRoot.resolve(String.format("%03d-%s-%s-%s", n++, aar.groupId, aar.artifactId, aar.version)), test);
        // With null, the AAR's own files are neither recorded in EXTRACTED nor scanned: they live
        // under aarRoot, which is deleted whole.
        unzip(aar.file, lib.dir, null);
        Path out = test ? testClassesDir : classesDir;
        List<Path> jars = new ArrayList<>();
        if (Files.isRegularFile(lib.dir.resolve("classes.jar"))) jars.add(lib.dir.resolve("classes.jar"));
        Path libsDir = lib.dir.resolve("libs");
        if (Files.isDirectory(libsDir)) try (Stream<Path> s = Files.list(libsDir)) {
          // Sorted so the extraction order, and so which class wins a name clash, is the same on
          // every run.
          s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
        for (Path jar : jars) unzip(jar, out, referencedR);
        Path m = lib.dir.resolve("AndroidManifest.xml");
        lib.pkg = Files.isRegularFile(m) ? manifestPackage(m) : null;
        lib.hasRes = Files.isDirectory(lib.dir.resolve("res"));
        Path rtxt = lib.dir.resolve("R.txt");
        // An empty R.txt counts as declaring no symbols.
        lib.rTxtNonEmpty = Files.isRegularFile(rtxt) && Files.size(rtxt) > 0;
        libs.add(lib);
      }
    }
    Files.createDirectories(buildDir);
    // Written even when empty, so the next run deletes exactly what this one extracted.
    Files.write(extractedList, EXTRACTED, StandardCharsets.UTF_8);
    long tUnpack = System.currentTimeMillis() - t0;
    // classes.jar manifests are meaningless here
    Files.deleteIfExists(classesDir.resolve("META-INF/MANIFEST.MF"));
    Files.deleteIfExists(testClassesDir.resolve("META-INF/MANIFEST.MF"));

    // ---- 3: make library resources digestible for aapt v1 ---------------------------------
    int[] fixes = new int[1];
    // Only main AARs are rewritten; they are the only ones passed to aapt.
    for (Lib lib : libs) if (lib.hasRes && !lib.test) fixes[0] += fixResources(lib.dir.resolve("res"), maxApi);

    // ---- assets: app assets win over library assets ----------------------------------------
    boolean haveAssets = false;
    List<Path> assetSources = new ArrayList<>();
    if (Files.isDirectory(appAssets)) assetSources.add(appAssets);
    for (Lib lib : libs) if (!lib.test && Files.isDirectory(lib.dir.resolve("assets"))) assetSources.add(lib.dir.resolve("assets"));
    // App assets are copied first and nothing already copied is overwritten. So the app wins, then
    // libraries in classpath order.
    for (Path src : assetSources) { copyTreeNoOverwrite(src, mergedAssets); haveAssets = true; }

    // ---- 4: aapt ---------------------------------------------------------------------------
    String appPkg = manifestPackage(manifest);
    // R classes: every library package that has symbols (non-empty R.txt, like AGP does)
    // plus every package whose R is referenced from library bytecode.
    Set<String> rPkgs = new LinkedHashSet<>();
    for (Lib lib : libs) if (!lib.test && lib.pkg != null && lib.rTxtNonEmpty) rPkgs.add(lib.pkg);
    Set<String> aarPkgs = libs.stream().filter(l -> !l.test && l.pkg != null).map(l -> l.pkg).collect(Collectors.toSet());
    // The byte scan also yields descriptor forms like "Landroidx/core" and stray matches. Only
    // packages of main AARs survive.
    for (String ref : referencedR) {
      String pk = ref.replace('/', '.');
      // "Landroidx.core" becomes "androidx.core" only when the name without the L is a known AAR
      // package.
      if (!aarPkgs.contains(pk) && pk.startsWith("L") && aarPkgs.contains(pk.substring(1))) pk = pk.substring(1); // type descriptor "Lpkg/R$x;"
      if (aarPkgs.contains(pk)) rPkgs.add(pk);
    }
    // aapt already writes the app R. Generating it again here would overwrite that file with a
    // subset. android's R comes from the framework.
    rPkgs.remove("android");
    rPkgs.remove(appPkg);

    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m",
        "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(),
        "-I", frameworkRes,
        "-J", rDir.toString(),
        "-F", apk.toString()));
    // aapt takes the first match left to right among -S directories. The app res is listed first,
    // so it overrides library resources.
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (Lib lib : libs) if (!lib.test && lib.hasRes) { cmd.add("-S"); cmd.add(lib.dir.resolve("res").toString()); }
    if (haveAssets) { cmd.add("-A"); cmd.add(mergedAssets.toString()); }
    // aapt writes only the app R; library R classes are derived from it below, containing just the
    // symbols listed in each AAR's R.txt (what AGP does). Same ids, far less generated code.
    StringBuilder pretty = new StringBuilder(cmd.get(0)).append(' ').append(cmd.get(1));
    // One option per line, so the saved command is readable and can be pasted into a shell.
    for (String c : cmd.subList(2, cmd.size())) pretty.append(c.startsWith("-") ? " \\\n    " : " ").append(c);
    Files.write(buildDir.resolve("aapt-command.txt"), List.of(pretty.toString()), StandardCharsets.UTF_8);
    long tAapt0 = System.currentTimeMillis();
    Process p;
    try {
      // stderr is merged into stdout, so reading one stream cannot stall on a full stderr pipe.
      p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    } catch (IOException e) {
      fail("cannot run '" + aapt + "' (apt-get install aapt): " + e.getMessage());
      // fail() exits, but javac cannot know that; the return keeps p definitely assigned.
      return;
    }
    // Read to the end before waitFor, or aapt could block on a full output pipe.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (!out.isBlank()) System.out.println(out.trim());
    long tAapt = System.currentTimeMillis() - tAapt0;
    if (rc != 0) fail("aapt failed with exit code " + rc + " (command in " + buildDir.resolve("aapt-command.txt") + ")");
    int[] missing = new int[1];
    writeLibraryRClasses(rDir, appPkg, rPkgs, libs, missing);

    // ---- 5: Robolectric build-system config ------------------------------------------------
    Path cfg = testClassesDir.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    List<String> lines = List.of(
        "# generated by tools/AndroidRes.java -- read by Robolectric's DefaultManifestFactory",
        "android_merged_manifest=" + manifest,
        "android_resource_apk=" + apk,
        "android_custom_package=" + appPkg);
    // (android_merged_resources / android_merged_assets are not read by Robolectric 4.18.1:
    //  in binary resources mode res + assets come from the resource apk)
    Files.write(cfg, lines, StandardCharsets.ISO_8859_1);

    long main = libs.stream().filter(l -> !l.test).count();
    System.out.printf("[AndroidRes] %d main AARs + %d test AARs unpacked (%d ms), %d resource files fixed, aapt -> %s (%d ms), R for %s + %d library packages (%s); total %d ms%n",
        main, libs.size() - main, tUnpack, fixes[0], buildDir.relativize(apk), tAapt, appPkg, rPkgs.size(),
        missing[0] + " R.txt symbols not in final table", System.currentTimeMillis() - t0);
  }

  // ---------------------------------------------------------------------------------------
  // Library R classes derived from the app R (final ids) and each AAR's R.txt (symbol names)
  // ---------------------------------------------------------------------------------------
  static final Pattern R_CLASS = Pattern.compile("public static final class (\\w+) \\{");
  /**
   * Matches both "int x = 0x7f..." and "int[] x = { ... }". Group 1 is set only for arrays. Array
   * bodies contain no '}', so [^}]* reaches the closing brace.
   */
  static final Pattern R_FIELD = Pattern.compile("public static final int(\\[\\])?\\s+(\\w+)\\s*=\\s*(\\{[^}]*\\}|[^;]+);");

  /**
   * Each library R gets the app R's final ids but only the names its R.txt lists. A package
   * without R.txt symbols gets a full copy. The missing[0] counter is incremented once per listed
   * name that has no id.
   */
  static void writeLibraryRClasses(Path rDir, String appPkg, Set<String> rPkgs, List<Lib> libs, int[] missing) throws IOException {
    Path appR = rDir.resolve(appPkg.replace('.', '/')).resolve("R.java");
    String appSrc = new String(Files.readAllBytes(appR), StandardCharsets.UTF_8);
    // type -> name -> value (in aapt's order)
    Map<String, Map<String, String>> sym = new LinkedHashMap<>();
    Matcher cm = R_CLASS.matcher(appSrc);
    List<int[]> spans = new ArrayList<>();
    List<String> types = new ArrayList<>();
    while (cm.find()) { spans.add(new int[] {cm.start(), cm.end()}); types.add(cm.group(1)); }
    for (int i = 0; i < spans.size(); i++) {
      // A class body is taken to run up to the next inner class, since aapt emits them side by
      // side. The outer R doesn't match, because its declaration has no "static".
      int end = i + 1 < spans.size() ? spans.get(i + 1)[0] : appSrc.length();
      Map<String, String> fields = sym.computeIfAbsent(types.get(i), k -> new LinkedHashMap<>());
      Matcher fm = R_FIELD.matcher(appSrc.substring(spans.get(i)[1], end));
      while (fm.find()) fields.put(fm.group(2), (fm.group(1) != null ? "[]" : "") + fm.group(3).replaceAll("\\s+", " ").trim());
    }
    for (String pkg : rPkgs) {
      // union of the symbols declared in the R.txt of every AAR with this package
      Map<String, Set<String>> wanted = new TreeMap<>();
      for (Lib lib : libs) {
        if (lib.test || !pkg.equals(lib.pkg) || !lib.rTxtNonEmpty) continue;
        for (String line : Files.readAllLines(lib.dir.resolve("R.txt"), StandardCharsets.UTF_8)) {
          // "int id foo 0x7f0a0001" gives type id, name foo. "int[] styleable Foo { ... }" gives
          // type styleable, name Foo. Lines with fewer than three tokens are skipped.
          String[] t = line.trim().split("\\s+", 4);  // int[] styleable Name { ... } | int type name 0x7f...
          if (t.length >= 3) wanted.computeIfAbsent(t[1], k -> new TreeSet<>()).add(t[2]);
        }
      }
      StringBuilder sb = new StringBuilder();
      sb.append("/* Generated by tools/AndroidRes.java from the aapt-generated ").append(appPkg).append(".R and the AAR's R.txt. */\n");
      sb.append("package ").append(pkg).append(";\n\npublic final class R {\n    private R() {}\n");
      boolean full = wanted.isEmpty();  // no R.txt: fall back to a full copy of the app R
      for (Map.Entry<String, Map<String, String>> type : sym.entrySet()) {
        // Types keep aapt's order. Names come out alphabetical from R.txt, or in aapt's order for
        // a full copy.
        Set<String> names = full ? type.getValue().keySet() : wanted.getOrDefault(type.getKey(), Set.of());
        if (names.isEmpty()) continue;
        sb.append("    public static final class ").append(type.getKey()).append(" {\n        private ").append(type.getKey()).append("() {}\n");
        for (String name : names) {
          String v = type.getValue().get(name);
          if (v == null) { missing[0]++; continue; }  // e.g. only defined in a dropped -v31 directory
          if (v.startsWith("[]")) sb.append("        public static final int[] ").append(name).append(" = ").append(v.substring(2)).append(";\n");
          else sb.append("        public static final int ").append(name).append(" = ").append(v).append(";\n");
        }
        sb.append("    }\n");
      }
      sb.append("}\n");
      Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.write(out, sb.toString().getBytes(StandardCharsets.UTF_8));
    }
  }

  // ---------------------------------------------------------------------------------------
  // aapt v1 compatibility rewrites (applied only to the unpacked copies under target/aar)
  // ---------------------------------------------------------------------------------------
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
  static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
  static final Pattern FORMAT_ATTR = Pattern.compile("\\s+format=\"[^\"]*\"");
  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
  static final Pattern ID_REF = Pattern.compile("=\"@id/");
  static final Pattern API_QUALIFIER = Pattern.compile(".*-v(\\d+)$");

  static int fixResources(Path res, int maxApi) throws IOException {
    int count = 0;
    List<Path> dirs;
    try (Stream<Path> s = Files.list(res)) { dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
    for (Path dir : dirs) {
      String dn = dir.getFileName().toString();
      Matcher api = API_QUALIFIER.matcher(dn);
      // With maxApi 29, values-v31 and values-night-v31 are deleted and values-v29 is kept. Only a
      // -vN at the end of the directory name counts.
      if (api.matches() && Integer.parseInt(api.group(1)) > maxApi) {
        // e.g. values-v31 referencing @android:color/system_neutral1_1000 (not in API-29 framework-res)
        deleteTree(dir);
        count++;
        continue;
      }
      boolean values = dn.equals("values") || dn.startsWith("values-");
      List<Path> files;
      // Only .xml files directly in the directory are read.
      try (Stream<Path> s = Files.list(dir)) { files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
      for (Path f : files) {
        String src = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
        String dst = src;
        if (values) {
          // aapt2 shorthand <id name="x"/>  ->  <item type="id" name="x"/>
          dst = ID_TAG.matcher(dst).replaceAll("<item type=\"id\" name=\"$1\"/>");
          // <attr name="android:alpha" format="float"/> inside declare-styleable: aapt v1 treats the
          // format as a re-definition of the framework attribute ("has already been defined")
          dst = ATTR_TAG.matcher(dst).replaceAll(m -> {
            String tag = m.group();
            // Only attributes named android: lose their format, and the app's own attrs keep
            // theirs. The tag passes through quoteReplacement so a $ or \ in it is not read as a
            // group reference.
            return Matcher.quoteReplacement(tag.contains("name=\"android:") ? FORMAT_ATTR.matcher(tag).replaceAll("") : tag);
          });
          // <dimen name="x">30%</dimen> -> fraction item ("Fraction types not allowed")
          dst = FRACTION_DIMEN.matcher(dst).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        } else {
          // aapt v1 rejects forward references to ids declared later with @+id; declare them on use
          dst = ID_REF.matcher(dst).replaceAll("=\"@+id/");
        }
        // Only changed files are rewritten and counted. The returned count adds deleted
        // directories and rewritten files.
        if (!dst.equals(src)) { Files.write(f, dst.getBytes(StandardCharsets.UTF_8)); count++; }
      }
    }
    return count;
  }

  // ---------------------------------------------------------------------------------------
  /** Finds internal class names "some/pkg/R$type" in a class file's constant pool; records "some/pkg". */
  static void scanRReferences(byte[] b, Set<String> out) {
    for (int i = 1; i + 3 < b.length; i++) {
      if (b[i] == '/' && b[i + 1] == 'R' && b[i + 2] == '$' && b[i + 3] >= 'a' && b[i + 3] <= 'z') {
        int start = i;
        while (start > 0 && isNameChar(b[start - 1])) start--;
        // Nothing is recorded when no name character precedes "/R$".
        if (start < i) out.add(new String(b, start, i - start, StandardCharsets.ISO_8859_1));
      }
    }
  }

  static boolean isNameChar(byte c) {
    // '/' counts, so the walk covers the whole package path. It stops at '$', '.', ';' and length
    // bytes.
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '/';
  }

  /**
   * Paths of files extracted from jars, saved to aar-extracted-files.txt for the next run to
   * delete.
   */
  static final List<String> EXTRACTED = new ArrayList<>();

  /** Extracts zip into dest; if rRefs != null, records packages whose R class is referenced by .class files. */
  static void unzip(Path zip, Path dest, Set<String> rRefs) throws IOException {
    Files.createDirectories(dest);
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip), 1 << 16))) {
      ZipEntry e;
      byte[] buf = new byte[1 << 16];
      while ((e = zin.getNextEntry()) != null) {
        Path target = dest.resolve(e.getName()).normalize();
        // An entry whose name resolves outside dest, such as ../x, stops the build with an
        // IOException.
        if (!target.startsWith(dest)) throw new IOException("bad zip entry " + e.getName() + " in " + zip);
        if (e.isDirectory()) { Files.createDirectories(target); continue; }
        Files.createDirectories(target.getParent());
        if (rRefs != null) EXTRACTED.add(target.toString());
        // Class files are read whole so they can be scanned; everything else is streamed.
        if (rRefs != null && e.getName().endsWith(".class")) {
          byte[] bytes = zin.readAllBytes();
          scanRReferences(bytes, rRefs);
          Files.write(target, bytes);
        } else {
          try (OutputStream os = Files.newOutputStream(target)) {
            int r;
            while ((r = zin.read(buf)) > 0) os.write(buf, 0, r);
          }
        }
      }
    }
  }

  /**
   * DOTALL lets the manifest tag span lines. The lazy [^>]*? stops at the first package attribute
   * inside that tag. No match gives null.
   */
  static final Pattern PKG = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

  static String manifestPackage(Path manifest) throws IOException {
    Matcher m = PKG.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
    return m.find() ? m.group(1) : null;
  }

  static final class Aar {
    String groupId, artifactId, version, scope; Path file;
  }

  // "   group:artifact:aar[:classifier]:version:scope:/abs/path.aar"
  static final Pattern LIST_LINE = Pattern.compile("^\\s*([^:\\s]+):([^:\\s]+):aar:(?:([^:\\s]+):)?([^:\\s]+):(compile|provided|runtime|test|system):(.+?)(?:\\s+--\\s.*)?$");

  static List<Aar> readAarList(Path f) throws IOException {
    // fail() exits, so a missing list never yields an empty result.
    if (!Files.isRegularFile(f)) fail(f + " missing (dependency:list execution did not run?)");
    List<Aar> out = new ArrayList<>();
    for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
      Matcher m = LIST_LINE.matcher(line);
      if (!m.matches()) continue;
      Aar a = new Aar();
      a.groupId = m.group(1); a.artifactId = m.group(2); a.version = m.group(4); a.scope = m.group(5);
      a.file = Paths.get(m.group(6).trim());
      out.add(a);
    }
    return out;
  }

  static void copyTreeNoOverwrite(Path src, Path dst) throws IOException {
    Files.walkFileTree(src, new SimpleFileVisitor<>() {
      @Override public FileVisitResult preVisitDirectory(Path d, BasicFileAttributes a) throws IOException {
        Files.createDirectories(dst.resolve(src.relativize(d).toString()));
        return FileVisitResult.CONTINUE;
      }
      @Override public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException {
        Path t = dst.resolve(src.relativize(f).toString());
        // An existing file is kept, so the first source to supply a path wins.
        if (!Files.exists(t)) Files.copy(f, t);
        return FileVisitResult.CONTINUE;
      }
    });
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order puts children before their parents, so every directory is empty when it is
      // deleted. A missing path is a no-op.
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  static String req(String k) {
    String v = opt.get(k);
    if (v == null) fail("missing argument " + k + "=...");
    // fail() exits, so this never returns null.
    return v;
  }

  static void fail(String msg) {
    System.err.println("[AndroidRes] ERROR: " + msg);
    // Exit code 1 makes the exec-maven-plugin execution, and the build, fail.
    System.exit(1);
  }
}
