// The Android part of the build, run by exec-maven-plugin at generate-sources (java tools/AndroidPrep.java ...):
//  1. unzips the classes (classes.jar, libs/*.jar) of every AAR of the lock file into target/classes
//     (main) or target/test-classes (test): those folders are on Maven's class paths already;
//  2. merges the library manifests into the app's (components, permissions, tools:node="remove");
//  3. links the app's res/ with the AARs' res/ using Debian's aapt (v1) against Debian's
//     framework-res.apk (API 29) plus tools/framework-ext (newer android: attributes, e.g. lStar);
//  4. writes R.java for the app and for every AAR package (symbols of the AAR's R.txt);
//  5. writes com/android/tools/test_config.properties for Robolectric.
// Arguments: key=value: basedir, repo (local Maven repository), package (the app's),
// aarsMain, aarsTest (g:a:v lists from deps/pom.xml), specSha256 (from deps/pom.xml).
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Every step shares the static fields below, and main sets them first. The helpers read base, work
 * and appPackage, so they only work after main's setup.
 */
public class AndroidPrep {
  static final String ANDROID = "http://schemas.android.com/apk/res/android";
  static final String TOOLS = "http://schemas.android.com/tools";
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
  static Path base, target, work;
  static String appPackage;
  /**
   * Filled from the optional comma-separated rPackages argument, with blanks skipped. Each package
   * gets a full copy of the app's R with final fields.
   */
  static List<String> rPackages = new ArrayList<>(); // other packages whose code reads the app's R

  /**
   * One library: its coordinates, its folder work/aars/g.a, and the package attribute of its
   * manifest. pkg is null without a manifest, and the DOM gives "" when the manifest has no
   * package attribute.
   */
  record Aar(String g, String a, String v, Path dir, String pkg) {}

  public static void main(String[] args) throws Exception {
    Map<String, String> o = new HashMap<>();
    // Each argument is split at its first '='. An argument without '=' makes substring(0, -1)
    // throw. A repeated key keeps its last value.
    for (String s : args) { int i = s.indexOf('='); o.put(s.substring(0, i), s.substring(i + 1)); }
    base = Paths.get(o.get("basedir"));
    target = base.resolve("target");
    work = target.resolve("android");
    appPackage = o.get("package");
    for (String p : o.getOrDefault("rPackages", "").split(",")) if (!p.isBlank()) rPackages.add(p.trim());
    Path repo = Paths.get(o.get("repo"));
    long t0 = System.currentTimeMillis();
    byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(base.resolve("deps/spec.pom.xml")));
    // BigInteger(1, d) keeps the number positive and %064x pads leading zeros, so a digest
    // starting 0x0a prints as "0a…". A missing specSha256 is null and never matches.
    if (!String.format("%064x", new java.math.BigInteger(1, d)).equals(o.get("specSha256")))
      throw new IllegalStateException("deps/spec.pom.xml changed since deps/pom.xml was written: run `java tools/LockDeps.java`");
    // another lock file than last time: drop the unpacked classes of the old AAR versions
    Path lockStamp = work.resolve("lock.sha256");
    // Removing the class folders also removes their META-INF/aar-unpacked markers, so unpack
    // extracts every jar again.
    if (!Files.exists(lockStamp) || !Files.readString(lockStamp).equals(o.get("specSha256"))) {
      for (Path p : List.of(target.resolve("classes"), target.resolve("test-classes"), work)) deleteTree(p);
      Files.createDirectories(work);
      Files.writeString(lockStamp, o.get("specSha256"));
    }

    // Main comes before test, and every later concat keeps that order for manifests, assets, res
    // and R files.
    List<Aar> main = unpack(repo, o.get("aarsMain"), target.resolve("classes"));
    List<Aar> test = unpack(repo, o.get("aarsTest"), target.resolve("test-classes"));

    Path manifest = work.resolve("AndroidManifest.xml");
    mergeManifests(base.resolve("src/main/AndroidManifest.xml"), concat(main, test), manifest);

    // assets: app's first, then the libraries' (first wins)
    Path assets = work.resolve("assets");
    // The folder is rebuilt from empty because copyTree never overwrites. Files of a dropped
    // library would otherwise stay.
    deleteTree(assets);
    Files.createDirectories(assets);
    copyTree(base.resolve("src/main/assets"), assets);
    for (Aar aar : concat(main, test)) copyTree(aar.dir.resolve("assets"), assets);

    Files.createDirectories(work.resolve("aapt-r"));
    Path ext = work.resolve("framework-ext.apk");
    // This is built before the main link because that link reads it through -I.
    aapt("package", "-f", "-x", "-M", base.resolve("tools/framework-ext/AndroidManifest.xml").toString(),
        "-S", base.resolve("tools/framework-ext/res").toString(), "-F", ext.toString());

    // aapt writes R.txt into work through --output-text-symbols, and writeRClasses reads it. The
    // R.java that -J writes into aapt-r is not what becomes the sources.
    List<String> cmd = new ArrayList<>(List.of("package", "-f", "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(), "-I", FRAMEWORK, "-I", ext.toString(),
        "-A", assets.toString(), "-F", work.resolve("resources.ap_").toString(),
        "-J", work.resolve("aapt-r").toString(), "--output-text-symbols", work.toString()));
    List<Path> res = new ArrayList<>();
    // The app's res is passed first, so its values take precedence over the libraries' when names
    // clash. --auto-add-overlay lets later folders add new names.
    res.add(base.resolve("src/main/res"));
    // test AARs too (e.g. androidx.test:core's activities name their own themes): this .ap_ is for tests
    for (Aar aar : concat(main, test)) res.add(aar.dir.resolve("res"));
    // Libraries without a res folder are left off the command.
    for (Path r : res) if (Files.isDirectory(r)) { cmd.add("-S"); cmd.add(r.toString()); }
    aapt(cmd.toArray(new String[0]));

    writeRClasses(work.resolve("R.txt"), concat(main, test), target.resolve("generated-sources/r"));

    // Robolectric finds this on the test class path; each key points at an output of the steps
    // above.
    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
        + "android_resource_apk=" + work.resolve("resources.ap_") + "\n"
        + "android_merged_assets=" + assets + "\n"
        + "android_custom_package=" + appPackage + "\n");
    System.out.println("[AndroidPrep] " + main.size() + " main AARs, " + test.size() + " test AARs, "
        + (System.currentTimeMillis() - t0) + " ms");
  }

  // ---- 1. AARs -------------------------------------------------------------------------------
  static List<Aar> unpack(Path repo, String list, Path classesDir) throws Exception {
    List<Aar> out = new ArrayList<>();
    // A null or blank list returns an empty list without creating the markers folder.
    if (list == null || list.isBlank()) return out;
    // There is one empty marker per g.a-v in each class folder. These folders survive runs unless
    // the lock changes, so a marker stops the same jars being extracted again.
    Path markers = classesDir.resolve("META-INF/aar-unpacked");
    Files.createDirectories(markers);
    for (String gav : list.split(",")) {
      String[] f = gav.trim().split(":");
      String g = f[0], a = f[1], v = f[2];
      // Maven layout: for example, androidx.core:core:1.9.0 resolves to
      // androidx/core/core/1.9.0/core-1.9.0.aar.
      Path file = repo.resolve(g.replace('.', '/')).resolve(a).resolve(v).resolve(a + "-" + v + ".aar");
      Path dir = work.resolve("aars").resolve(g + "." + a);
      Path stamp = dir.resolve(".version");
      // The folder name has no version, so the .version stamp detects an upgrade and triggers a
      // fresh extraction.
      if (!Files.exists(stamp) || !Files.readString(stamp).equals(v)) {
        deleteTree(dir);
        // This keeps every non-jar entry plus classes.jar and jars under libs/; other jars are
        // skipped. sanitizeRes runs only on a fresh extraction, so files are never rewritten
        // twice.
        unzip(file, dir, n -> !n.endsWith(".jar") || n.equals("classes.jar") || n.startsWith("libs/"), false);
        sanitizeRes(dir.resolve("res"));
        Files.writeString(stamp, v);
      }
      Path marker = markers.resolve(g + "." + a + "-" + v);
      if (!Files.exists(marker)) {
        // Jars of all libraries land in one shared folder, so a later jar overwrites a same-named
        // class. Each jar's MANIFEST.MF is skipped, and service files are concatenated.
        for (Path jar : jarsOf(dir)) unzip(jar, classesDir, n -> !n.equals("META-INF/MANIFEST.MF"), true);
        Files.writeString(marker, "");
      }
      String pkg = null;
      Path m = dir.resolve("AndroidManifest.xml");
      if (Files.exists(m)) pkg = parse(m).getDocumentElement().getAttribute("package");
      out.add(new Aar(g, a, v, dir, pkg));
    }
    return out;
  }

  // aapt2-only syntax in AAR values that aapt v1 rejects
  static void sanitizeRes(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    List<Path> xmls;
    // The list is collected once and used by both passes below.
    try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).toList(); }
    // <macro name="m">value</macro> (aapt2 inlines @macro/m): collected here, inlined below
    Map<String, String> macros = new HashMap<>();
    Pattern macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
    for (Path p : xmls) {
      // Only values folders hold macros and short id tags; every other XML gets only the @id
      // rewrite.
      if (!p.getParent().getFileName().toString().startsWith("values")) {
        // a layout that names an id before the view that declares it: aapt2 accepts, aapt v1 needs @+id
        String x = Files.readString(p), y = x.replace("\"@id/", "\"@+id/");
        if (!y.equals(x)) Files.writeString(p, y);
        continue;
      }
      String x = Files.readString(p);
      Matcher m = macro.matcher(x);
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
      // The short <id name="x"/> form becomes <item type="id" name="x"/>.
      String y = macro.matcher(x).replaceAll("")
          .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
          // a format on an android: attr in a declare-styleable redefines it for aapt v1
          .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
          .replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
      if (!y.equals(x)) Files.writeString(p, y);
    }
    // With no macros, the second pass is skipped.
    if (macros.isEmpty()) return;
    for (Path p : xmls) {
      String x = Files.readString(p), y = x;
      // Three rounds resolve chains up to three deep: @macro/a → "@macro/b" → "x" takes two.
      // Unknown names stay as written, and quoteReplacement keeps $ and \ in values literal.
      for (int i = 0; i < 3; i++)
        y = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(y)
            .replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
      if (!y.equals(x)) Files.writeString(p, y);
    }
  }

  static List<Path> jarsOf(Path dir) throws IOException {
    List<Path> jars = new ArrayList<>();
    // classes.jar comes first, then the libs jars sorted by path, so the overwrite order in a
    // shared class folder is stable.
    if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
    if (Files.isDirectory(dir.resolve("libs")))
      try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
      }
    return jars;
  }

  interface Filter { boolean take(String name); }

  // mergeServices: META-INF/services/* of several jars are concatenated, not overwritten
  static void unzip(Path zip, Path to, Filter filter, boolean mergeServices) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String n = e.getName();
        // Folder entries are skipped because file writes create their parents. Names containing
        // ".." are skipped so no entry resolves above `to`.
        if (e.isDirectory() || !filter.take(n) || n.contains("..")) continue;
        Path p = to.resolve(n);
        Files.createDirectories(p.getParent());
        // The first copy of a service file is written as-is. Later ones are appended, with a
        // newline added if the old text lacks one, so two provider lines never join.
        if (mergeServices && n.startsWith("META-INF/services/") && Files.exists(p)) {
          String old = Files.readString(p);
          Files.writeString(p, old + (old.endsWith("\n") ? "" : "\n")
              + new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } else {
          // in.readAllBytes and copy read only the current entry's bytes.
          Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  // ---- 2. manifest -----------------------------------------------------------------------------
  // A small manifest merger: library <uses-permission>/<permission> and <application> components are
  // added to the app's; a component declared twice (androidx.startup's InitializationProvider) gets
  // the union of its <meta-data>; tools:node="remove" in the app's manifest keeps an element out.
  static void mergeManifests(Path appManifest, List<Aar> libs, Path out) throws Exception {
    // The app's manifest DOM becomes the output; library elements are imported into it.
    Document doc = parse(appManifest);
    Element root = doc.getDocumentElement();
    Element app = child(root, "application");
    Set<String> removed = new HashSet<>();
    Map<String, Element> comps = new HashMap<>();
    // Top-level elements are keyed like "uses-permission android.permission.INTERNET". The
    // application's children get keys like "activity com.x.A", and their meta-data "activity
    // com.x.A/meta-data k".
    for (Element e : children(root, null))
      if (!e.getTagName().equals("application")) index(e, appPackage, "", comps, removed);
    for (Element e : children(app, null)) {
      String key = index(e, appPackage, "", comps, removed);
      for (Element md : children(e, "meta-data")) index(md, appPackage, key + "/", comps, removed);
    }
    for (Aar lib : libs) {
      Path m = lib.dir.resolve("AndroidManifest.xml");
      if (!Files.exists(m)) continue;
      Element lroot = parse(m).getDocumentElement();
      for (Element e : children(lroot, null)) {
        // Only permission elements are taken from a library's top level; uses-sdk and the rest are
        // ignored.
        if (!e.getTagName().equals("uses-permission") && !e.getTagName().equals("permission")) continue;
        // ${applicationId} is replaced in the key so it matches the app's own, already replaced,
        // keys.
        String key = e.getTagName() + " " + name(e, lib.pkg).replace("${applicationId}", appPackage);
        if (!removed.contains(key) && !comps.containsKey(key)) {
          Element n = importClean(doc, e, lib.pkg);
          // Inserting before <application> keeps permissions above it.
          root.insertBefore(n, app);
          comps.put(key, n);
        }
      }
      Element lapp = child(lroot, "application");
      for (Element e : children(lapp, null)) {
        String key = e.getTagName() + " " + name(e, lib.pkg);
        if (removed.contains(key)) continue;
        Element have = comps.get(key);
        // A new component is imported whole, then any of its meta-data that the app marked
        // tools:node="remove" is dropped.
        if (have == null) {
          Element n = importClean(doc, e, lib.pkg);
          for (Element md : children(n, "meta-data"))
            if (removed.contains(key + "/meta-data " + md.getAttributeNS(ANDROID, "name"))) n.removeChild(md);
          app.appendChild(n);
          comps.put(key, n);
        } else {
          // For a repeated component, the first declaration, the app's or an earlier library's,
          // keeps its attributes. Only meta-data names it lacks are appended.
          for (Element md : children(e, "meta-data")) {
            String mk = key + "/meta-data " + md.getAttributeNS(ANDROID, "name");
            if (removed.contains(mk) || comps.containsKey(mk)) continue;
            have.appendChild(importClean(doc, md, lib.pkg));
            comps.put(mk, have);
          }
        }
      }
    }
    // Relative names left in the app's own elements get the app package here, since library
    // elements were already made absolute by importClean.
    clean(root, appPackage); // ${applicationId}, tools:* attributes
    Files.createDirectories(out.getParent());
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    try (OutputStream os = Files.newOutputStream(out)) { t.transform(new DOMSource(doc), new StreamResult(os)); }
  }

  // records an app manifest element under "tag name"; drops it if marked tools:node="remove"
  static String index(Element e, String pkg, String prefix, Map<String, Element> comps, Set<String> removed) {
    // Removing e is fine during the caller's loop, since children() returns a separate list.
    String key = prefix + e.getTagName() + " " + name(e, pkg).replace("${applicationId}", appPackage);
    if ("remove".equals(e.getAttributeNS(TOOLS, "node"))) {
      removed.add(key);
      e.getParentNode().removeChild(e);
    } else {
      comps.put(key, e);
    }
    return key;
  }

  static String name(Element e, String pkg) {
    String n = e.getAttributeNS(ANDROID, "name");
    // In package com.x, ".Main" becomes "com.x.Main". "Main" without a dot stays as written.
    return n.startsWith(".") ? pkg + n : n;
  }

  // imports a library element: absolute class names, ${applicationId} replaced, tools:* dropped
  static Element importClean(Document doc, Element e, String libPkg) {
    Element n = (Element) doc.importNode(e, true);
    clean(n, libPkg);
    return n;
  }

  static void clean(Element e, String libPkg) {
    NamedNodeMap attrs = e.getAttributes();
    // The loop runs backwards because removing an attribute shrinks the NamedNodeMap. Counting
    // forwards would skip the attribute after each removal.
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) attrs.item(i);
      if (TOOLS.equals(a.getNamespaceURI()) || "xmlns:tools".equals(a.getName())) { e.removeAttributeNode(a); continue; }
      String v = a.getValue().replace("${applicationId}", appPackage);
      // Meta-data names are keys, not classes, so they are not prefixed.
      if (ANDROID.equals(a.getNamespaceURI()) && a.getLocalName().equals("name") && v.startsWith(".")
          && !e.getTagName().equals("meta-data")) v = libPkg + v;
      a.setValue(v);
    }
    for (Element c : children(e, null)) clean(c, libPkg);
  }

  // ---- 4. R classes ----------------------------------------------------------------------------
  static void writeRClasses(Path rTxt, List<Aar> libs, Path outDir) throws IOException {
    // "int attr lStar 0x7f010004" / "int[] styleable X { 0x0101, 0x7f01 }" / "int styleable X_y 2"
    Map<String, String[]> all = new LinkedHashMap<>(); // "type name" -> {javaType, value}
    for (String line : Files.readAllLines(rTxt)) {
      // A limit of 4 keeps array values whole: "int[] styleable X { 0x0101, 0x7f01 }" gives f[3] =
      // "{ 0x0101, 0x7f01 }". Shorter lines are ignored.
      String[] f = line.split(" ", 4);
      if (f.length == 4) all.put(f[1] + " " + f[2], new String[] {f[0], f[3]});
    }
    // The whole folder is cleared so R files of packages no longer in use disappear.
    deleteTree(outDir);
    writeR(outDir, appPackage, all.keySet(), all, true);
    for (String p : rPackages) writeR(outDir, p, all.keySet(), all, true);
    // The TreeMap orders packages by name. Libraries sharing a package add to one symbol set.
    Map<String, Set<String>> byPkg = new TreeMap<>();
    for (Aar lib : libs) {
      Path libR = lib.dir.resolve("R.txt");
      // Skipped: libraries with no package, the app's own package, or no R.txt.
      if (lib.pkg == null || lib.pkg.equals(appPackage) || !Files.exists(libR)) continue;
      Set<String> syms = byPkg.computeIfAbsent(lib.pkg, k -> new LinkedHashSet<>());
      for (String line : Files.readAllLines(libR)) {
        String[] f = line.split(" ", 4);
        if (f.length == 4) syms.add(f[1] + " " + f[2]);
      }
    }
    int missing = 0;
    for (Map.Entry<String, Set<String>> e : byPkg.entrySet()) {
      if (e.getValue().isEmpty()) continue;
      // All values come from the app's linked R.txt, so library R ids equal the app's. Symbols
      // absent from it are counted here and dropped by writeR's null check.
      for (String s : e.getValue()) if (!all.containsKey(s)) missing++;
      writeR(outDir, e.getKey(), e.getValue(), all, false);
    }
    if (missing > 0) System.out.println("[AndroidPrep] " + missing + " symbols of library R.txt files are not in"
        + " the linked resources (e.g. from older dependencies of androidx.transition): left out of their R");
  }

  static void writeR(Path outDir, String pkg, Collection<String> syms, Map<String, String[]> all, boolean fin)
      throws IOException {
    // Nested classes come out sorted by type name, for example anim before attr.
    Map<String, StringBuilder> types = new TreeMap<>();
    for (String s : syms) {
      String[] v = all.get(s);
      if (v == null) continue;
      String[] tn = s.split(" ");
      // Braces are stripped and added back: "{ 0x0101 }" stays "{ 0x0101 }", and "{ }" becomes "{
      // }".
      String val = v[0].equals("int[]") ? "{ " + v[1].replaceAll("[{}]", "").trim() + " }" : v[1];
      types.computeIfAbsent(tn[0], k -> new StringBuilder())
          .append("    public static ").append(fin ? "final " : "").append(v[0]).append(' ')
          .append(tn[1]).append(" = ").append(val).append(";\n");
    }
    StringBuilder sb = new StringBuilder("/* AUTO-GENERATED by tools/AndroidPrep.java from aapt's R.txt */\npackage ")
        .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, StringBuilder> t : types.entrySet())
      sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey())
        .append("() {}\n").append(t.getValue()).append("  }\n");
    sb.append("}\n");
    // com.example.app is written as com/example/app/R.java under outDir.
    Path f = outDir.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, sb);
  }

  // ---- helpers -------------------------------------------------------------------------------
  static void aapt(String... args) throws Exception {
    List<String> cmd = new ArrayList<>();
    cmd.add("aapt");
    cmd.addAll(Arrays.asList(args));
    // stderr is merged into stdout and read to the end before waitFor, so aapt cannot stall on a
    // full pipe.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    // libandroidfw warns about the two "android" packages (framework + framework-ext): expected
    String shown = out.lines().filter(l -> !l.contains("ResourceType W") && !l.isBlank())
        .collect(Collectors.joining("\n"));
    // The same filtered text, without blank and "ResourceType W" lines, is used for the error and
    // for normal output.
    if (rc != 0) throw new RuntimeException("aapt failed (" + rc + "):\n" + shown);
    if (!shown.isEmpty()) System.out.println(shown);
  }

  static Document parse(Path p) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Namespace awareness is needed: getAttributeNS with the android and tools URIs finds nothing
    // otherwise.
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(p.toFile());
  }

  static Element child(Element e, String tag) {
    List<Element> l = children(e, tag);
    return l.isEmpty() ? null : l.get(0);
  }

  static List<Element> children(Element e, String tag) {
    List<Element> out = new ArrayList<>();
    // A null parent gives an empty list, so a manifest without <application> yields no children.
    if (e == null) return out;
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag))) out.add((Element) n);
    return out;
  }

  static <T> List<T> concat(List<T> a, List<T> b) {
    // This returns a new list; both inputs stay unchanged.
    List<T> l = new ArrayList<>(a);
    l.addAll(b);
    return l;
  }

  static void copyTree(Path from, Path to) throws IOException {
    if (!Files.isDirectory(from)) return;
    try (Stream<Path> s = Files.walk(from)) {
      // Files.walk lists folders before their contents, so targets exist before files are copied.
      for (Path p : (Iterable<Path>) s::iterator) {
        Path d = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(d);
        else if (!Files.exists(d)) Files.copy(p, d);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order puts "a/b" before "a", so contents are deleted before their folders.
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }
}
