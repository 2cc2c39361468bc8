// Build step for Android apps built with plain Maven (no Gradle, no Android SDK download).
// Runs as a Java single-file program from exec-maven-plugin in generate-sources:
//   java tools/AndroidResources.java --key value ...
// It
//  1. unpacks every AAR (from the lists written by maven-dependency-plugin:build-classpath),
//     copying classes.jar + libs/*.jar contents into target/classes (main) or target/test-classes
//     (test-only AARs), since Maven never puts an AAR on a class path;
//  2. rewrites AAR res/ that only aapt2 understands into something Debian's aapt (aapt1) accepts;
//  3. writes the manifest aapt and Robolectric read (package/uses-sdk/placeholders filled in);
//  4. runs aapt: R.java for the app, R.txt, and the compiled resources (.ap_) for Robolectric;
//  5. writes an R class for each AAR package, holding exactly the fields listed in its R.txt;
//  6. generates ViewBinding classes for the app's layouts;
//  7. writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
// Re-runs aapt only when its inputs changed.

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class AndroidResources {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static final String TOOLS_NS = "http://schemas.android.com/tools";

  static Map<String, List<String>> opts = new LinkedHashMap<>();

  static String opt(String k, String def) {
    List<String> v = opts.get(k);
    return v == null || v.isEmpty() ? def : v.get(v.size() - 1);
  }

  static String req(String k) {
    String v = opt(k, null);
    if (v == null) throw new IllegalArgumentException("missing --" + k);
    return v;
  }

  static List<String> list(String k) {
    return opts.getOrDefault(k, List.of());
  }

  static boolean verbose;

  static void log(String s) {
    System.out.println("[android] " + s);
  }

  public static void main(String[] args) throws Exception {
    for (int i = 0; i < args.length; i++) {
      if (!args[i].startsWith("--")) throw new IllegalArgumentException("bad arg " + args[i]);
      String k = args[i].substring(2);
      String v = i + 1 < args.length && (k.equals("aapt-arg") || !args[i + 1].startsWith("--")) ? args[++i] : "true";
      opts.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }
    verbose = Boolean.parseBoolean(opt("verbose", "false"));
    long t0 = System.currentTimeMillis();
    Path work = Paths.get(req("work"));              // target/android
    Path classes = Paths.get(req("classes"));        // target/classes
    Path testClasses = Paths.get(req("test-classes"));
    Path gen = Paths.get(req("gen"));                // target/generated-sources/android
    String pkg = req("package");
    Files.createDirectories(work);

    List<Path> mainAars = readList(Paths.get(req("aars-main")));
    List<Path> allAars = readList(Paths.get(req("aars-test")));
    Set<Path> mainSet = new HashSet<>(mainAars);
    List<Path> testAars = allAars.stream().filter(p -> !mainSet.contains(p)).collect(Collectors.toList());

    // 0. the sources to compile: a copy of --src less the files named in --src-exclude
    if (opt("src", null) != null) syncSources(Paths.get(req("src")), Paths.get(req("src-out")),
        opt("src-exclude", null) == null ? null : Paths.get(opt("src-exclude", null)));

    // 1. unpack AARs, classes onto the class path
    List<Aar> aars = new ArrayList<>();
    for (Path p : mainAars) aars.add(unpackAar(p, work.resolve("aars"), classes));
    for (Path p : testAars) unpackAar(p, work.resolve("aars"), testClasses);
    if (verbose) log("unpacked " + mainAars.size() + " main and " + testAars.size() + " test AARs (classes -> "
        + classes + ", " + testClasses + ")");

    // fingerprint of everything aapt reads
    List<Path> appRes = list("res").stream().map(Paths::get).filter(Files::isDirectory).collect(Collectors.toList());
    Path manifestIn = Paths.get(req("manifest"));
    List<Path> appAssets = list("assets").stream().map(Paths::get).filter(Files::isDirectory).collect(Collectors.toList());
    Path fwDir = Paths.get(req("framework-dir"));
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    md.update(String.join("\u0000", args).getBytes(StandardCharsets.UTF_8));
    Path self = Paths.get(opt("self", "tools/AndroidResources.java"));
    if (Files.exists(self)) md.update(Files.readAllBytes(self));
    for (Aar a : aars) md.update((a.file + "@" + Files.getLastModifiedTime(a.file).toMillis()).getBytes());
    List<Path> inputs = new ArrayList<>();
    inputs.add(manifestIn);
    for (Path r : appRes) inputs.addAll(walkFiles(r));
    for (Path r : appAssets) inputs.addAll(walkFiles(r));
    for (Path f : inputs) md.update((f + "@" + Files.getLastModifiedTime(f).toMillis() + "#" + Files.size(f)).getBytes());
    String fp = HexFormat.of().formatHex(md.digest());
    Path stamp = work.resolve("aapt.stamp");
    Path apk = work.resolve("resources.ap_");
    boolean upToDate = Files.exists(stamp) && Files.readString(stamp).equals(fp) && Files.exists(apk)
        && Files.isDirectory(gen);
    if (!upToDate) {
      deleteTree(gen);
      Files.createDirectories(gen);
      // 2. sanitize AAR res for aapt1
      Path resOut = work.resolve("res");
      deleteTree(resOut);
      List<Path> libRes = new ArrayList<>();
      for (Aar a : aars) {
        if (a.res == null) continue;
        Path out = resOut.resolve(a.name);
        sanitizeRes(a.res, out);
        libRes.add(out);
      }
      if (!opt("aapt-mode", "aapt2").equals("aapt2")) {
        List<Path> sanitized = new ArrayList<>();
        int k = 0;
        for (Path r : appRes) {
          Path out = resOut.resolve("_app" + (k++));
          sanitizeRes(r, out);
          sanitized.add(out);
        }
        appRes = sanitized;
      }
      // 3. manifest
      Path manifest = work.resolve("AndroidManifest.xml");
      writeManifest(manifestIn, manifest, pkg, opt("min-sdk", null), opt("target-sdk", null));
      // assets: AAR assets first, app assets override
      Path assets = work.resolve("assets");
      deleteTree(assets);
      for (Aar a : aars) if (a.assets != null) copyTree(a.assets, assets);
      for (Path p : appAssets) copyTree(p, assets);
      // framework resources for aapt -I
      Path fw = frameworkApk(fwDir, work);
      // 4. aapt2 (default) or aapt: R.java of the app, R.txt, resources.ap_
      Path rOut = work.resolve("r-app");
      deleteTree(rOut);
      Files.createDirectories(rOut);
      String mode = opt("aapt-mode", "aapt2");
      List<String> cmd = new ArrayList<>();
      if (mode.equals("aapt2")) {
        String aapt2 = opt("aapt2", "aapt2");
        Path flat = work.resolve("flat");
        deleteTree(flat);
        Files.createDirectories(flat);
        // compile each res dir into a zip of .flat files; link them as overlays, lowest priority
        // first: libraries in dependency order, the app's own res last (it wins)
        List<Path> zips = new ArrayList<>();
        int i = 0;
        for (Path r : libRes) {
          Path z = flat.resolve(String.format("%03d-%s.zip", i++, r.getFileName()));
          run(List.of(aapt2, "compile", "--dir", r.toString(), "-o", z.toString()), work);
          zips.add(z);
        }
        for (Path r : appRes) {
          Path z = flat.resolve(String.format("%03d-app.zip", i++));
          run(List.of(aapt2, "compile", "--dir", r.toString(), "-o", z.toString()), work);
          zips.add(z);
        }
        cmd.addAll(List.of(aapt2, "link", "--auto-add-overlay", "--manifest", manifest.toString(),
            "-I", fw.toString(), "--java", rOut.toString(),
            "--output-text-symbols", work.resolve("R.txt").toString(), "-o", apk.toString()));
        for (Path z : zips) cmd.addAll(List.of("-R", z.toString()));
      } else {
        // aapt1: first -S wins, so the app's res comes first
        cmd.addAll(List.of(opt("aapt", "aapt"), "package", "-f", "-m", "--no-crunch",
            "--auto-add-overlay", "-M", manifest.toString(), "-I", fw.toString(), "-J", rOut.toString(),
            "--output-text-symbols", work.toString(), "-F", apk.toString()));
        for (Path r : appRes) cmd.addAll(List.of("-S", r.toString()));
        for (Path r : libRes) cmd.addAll(List.of("-S", r.toString()));
      }
      if (opt("min-sdk", null) != null) cmd.addAll(List.of("--min-sdk-version", opt("min-sdk", null)));
      if (opt("target-sdk", null) != null) cmd.addAll(List.of("--target-sdk-version", opt("target-sdk", null)));
      if (Files.isDirectory(assets) && walkFiles(assets).size() > 0) cmd.addAll(List.of("-A", assets.toString()));
      for (String extra : list("aapt-arg")) cmd.add(extra);
      run(cmd, work);
      copyTree(rOut, gen);
      // the app's R again under each package that the bundled SDK sources import R from
      Path appR = gen.resolve(pkg.replace('.', '/') + "/R.java");
      for (String extra : list("extra-r-package")) {
        Path out = gen.resolve(extra.replace('.', '/') + "/R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, Files.readString(appR).replaceFirst("package " + Pattern.quote(pkg) + ";",
            "package " + extra + ";"));
      }
      // 5. R classes of the libraries
      RTxt full = RTxt.parse(work.resolve("R.txt"));
      Map<String, Set<String>> perPackage = new TreeMap<>();
      for (Aar a : aars) {
        if (a.rTxt == null || a.pkg == null || a.pkg.equals(pkg)) continue;
        Set<String> names = perPackage.computeIfAbsent(a.pkg, k -> new LinkedHashSet<>());
        for (String line : Files.readAllLines(a.rTxt)) {
          String[] f = line.trim().split("\\s+");
          if (f.length >= 3) names.add(f[1] + " " + f[2]);
        }
      }
      int nR = 0;
      for (Map.Entry<String, Set<String>> e : perPackage.entrySet()) {
        if (e.getValue().isEmpty()) continue;
        writeLibraryR(gen, e.getKey(), e.getValue(), full);
        nR++;
      }
      // 6. ViewBinding
      int nB = 0;
      if (Boolean.parseBoolean(opt("viewbinding", "true"))) nB = ViewBindingGen.generate(appRes, gen, pkg);
      Files.writeString(stamp, fp);
      log("aapt: " + apk + ", R for " + pkg + " and " + nR + " library packages, " + nB + " view bindings, "
          + mainAars.size() + " main and " + testAars.size() + " test AARs, " + (System.currentTimeMillis() - t0) + " ms");
    } else {
      if (verbose) log("resources up to date");
    }
    // 7. Robolectric's test_config.properties
    Path tc = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(tc.getParent());
    Properties props = new Properties();
    props.setProperty("android_merged_manifest", work.resolve("AndroidManifest.xml").toAbsolutePath().toString());
    props.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
    props.setProperty("android_custom_package", pkg);
    try (Writer w = Files.newBufferedWriter(tc)) {
      props.store(w, "written by tools/AndroidResources.java; read by Robolectric");
    }
    if (verbose) log("done in " + (System.currentTimeMillis() - t0) + " ms");
  }

  // ---------------------------------------------------------------- AARs
  static class Aar {
    Path file, dir, res, assets, rTxt;
    String name, pkg;
  }

  static List<Path> readList(Path f) throws IOException {
    if (!Files.exists(f)) return List.of();
    String s = Files.readString(f).trim();
    if (s.isEmpty()) return List.of();
    return Arrays.stream(s.split(File.pathSeparator)).map(String::trim).filter(x -> x.endsWith(".aar"))
        .map(Paths::get).collect(Collectors.toList());
  }

  static Aar unpackAar(Path aarFile, Path aarsDir, Path classesDir) throws IOException {
    Aar a = new Aar();
    a.file = aarFile;
    String fn = aarFile.getFileName().toString();
    // group's last part too: com.daimajia.easing:library and com.daimajia.androidanimations:library
    // are both library-2.4.aar
    a.name = aarFile.getParent().getParent().getParent().getFileName() + "-" + fn.substring(0, fn.length() - 4);
    a.dir = aarsDir.resolve(a.name);
    Path marker = a.dir.resolve(".unpacked");
    long aarTime = Files.getLastModifiedTime(aarFile).toMillis();
    if (!Files.exists(marker) || Files.getLastModifiedTime(marker).toMillis() < aarTime) {
      deleteTree(a.dir);
      unzip(aarFile, a.dir, n -> true);
      Files.writeString(marker, "");
    }
    // classes.jar and libs/*.jar -> class directory. Skipped when a file of this AAR is still there
    // (a deleted target/classes brings it back).
    List<Path> jars = new ArrayList<>();
    if (Files.exists(a.dir.resolve("classes.jar"))) jars.add(a.dir.resolve("classes.jar"));
    Path libs = a.dir.resolve("libs");
    if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
      s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
    }
    Path classesStamp = a.dir.resolve(".classes-copied");
    String sentinel = null;
    if (Files.exists(classesStamp)) {
      List<String> st = Files.readAllLines(classesStamp);
      if (st.size() == 2 && st.get(0).equals(classesDir.toAbsolutePath().toString())
          && (st.get(1).isEmpty() || Files.exists(classesDir.resolve(st.get(1))))) sentinel = st.get(1);
    }
    if (sentinel == null) {
      List<String> written = new ArrayList<>();
      for (Path j : jars) {
        unzip(j, classesDir, n -> {
          boolean ok = !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("/") && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)");
          if (ok && written.isEmpty() && n.endsWith(".class")) written.add(n);
          return ok;
        });
      }
      Files.writeString(classesStamp, classesDir.toAbsolutePath() + "\n" + (written.isEmpty() ? "" : written.get(0)) + "\n");
    }
    if (Files.isDirectory(a.dir.resolve("res")) && walkFiles(a.dir.resolve("res")).size() > 0) a.res = a.dir.resolve("res");
    if (Files.isDirectory(a.dir.resolve("assets"))) a.assets = a.dir.resolve("assets");
    Path r = a.dir.resolve("R.txt");
    if (Files.exists(r) && Files.size(r) > 0) a.rTxt = r;
    Path m = a.dir.resolve("AndroidManifest.xml");
    if (Files.exists(m)) {
      Matcher mm = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(m));
      if (mm.find()) a.pkg = mm.group(1);
    }
    return a;
  }

  interface NameFilter {
    boolean accept(String name);
  }

  static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      ZipEntry e;
      byte[] buf = new byte[65536];
      while ((e = in.getNextEntry()) != null) {
        String n = e.getName();
        if (e.isDirectory() || !filter.accept(n)) continue;
        Path out = dest.resolve(n).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad zip entry " + n);
        Files.createDirectories(out.getParent());
        try (OutputStream os = Files.newOutputStream(out)) {
          int k;
          while ((k = in.read(buf)) > 0) os.write(buf, 0, k);
        }
      }
    }
  }

  // ---------------------------------------------------------------- aapt1 compatibility
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

  /** Copies res/ rewriting what aapt2 accepts and aapt1 rejects. */
  static void sanitizeRes(Path src, Path dst) throws IOException {
    Map<String, String> macros = new HashMap<>();
    List<Path> files = walkFiles(src);
    for (Path f : files) {
      if (f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values")) {
        Matcher m = MACRO.matcher(Files.readString(f));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    }
    for (Path f : files) {
      Path out = dst.resolve(src.relativize(f).toString());
      Files.createDirectories(out.getParent());
      String dirName = f.getParent().getFileName().toString();
      if (!f.toString().endsWith(".xml")) {
        Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
        continue;
      }
      String s = Files.readString(f);
      // <macro> (aapt2 only): drop the definitions, inline the uses
      s = MACRO.matcher(s).replaceAll("");
      s = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s)
          .replaceAll(mr -> Matcher.quoteReplacement(macros.getOrDefault(mr.group(1), mr.group(0))));
      if (dirName.startsWith("values")) {
        // <id name="x"/> (aapt2 only) -> <item type="id" name="x"/>
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // <attr name="android:x" format="..."/> inside a styleable: aapt1 takes a format as a redefinition
        s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
        s = s.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
        // <dimen>30%</dimen> (aapt2 only) -> fraction-format dimen item
        s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>",
            "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      } else {
        // aapt1 wants an id to exist before "@id/x" is used: make every use a definition
        s = s.replace("\"@id/", "\"@+id/");
      }
      Files.writeString(out, s);
    }
  }

  // ---------------------------------------------------------------- manifest
  static Matcher manifestTag(String s) {
    Matcher m = Pattern.compile("<!--.*?-->|<manifest\\b[^>]*>", Pattern.DOTALL).matcher(s);
    while (m.find()) if (m.group().startsWith("<manifest")) return m;
    return null;
  }

  static void writeManifest(Path in, Path out, String pkg, String minSdk, String targetSdk) throws IOException {
    String s = Files.readString(in);
    s = s.replace("${applicationId}", pkg).replace("${packageName}", pkg);
    // find the tags outside comments (a comment may well mention them)
    Matcher m = manifestTag(s);
    if (m == null) throw new IOException("no <manifest> in " + in);
    String tag = m.group();
    if (!tag.matches("(?s).*\\spackage\\s*=.*")) {
      // AGP 8 takes the namespace from build.gradle; aapt1 and Robolectric need package=
      String t2 = tag.replaceFirst("<manifest\\b", "<manifest package=\"" + pkg + "\"");
      s = s.substring(0, m.start()) + t2 + s.substring(m.end());
    }
    boolean hasUsesSdk = Pattern.compile("<uses-sdk\\b").matcher(s.replaceAll("(?s)<!--.*?-->", "")).find();
    if (!hasUsesSdk && (minSdk != null || targetSdk != null)) {
      Matcher m2 = manifestTag(s);
      String usesSdk = "\n    <uses-sdk" + (minSdk != null ? " android:minSdkVersion=\"" + minSdk + "\"" : "")
          + (targetSdk != null ? " android:targetSdkVersion=\"" + targetSdk + "\"" : "") + "/>";
      s = s.substring(0, m2.end()) + usesSdk + s.substring(m2.end());
    }
    Files.createDirectories(out.getParent());
    if (!Files.exists(out) || !Files.readString(out).equals(s)) Files.writeString(out, s);
  }

  /** aapt -I wants an APK: zip resources.arsc + AndroidManifest.xml taken from an android-all jar. */
  static Path frameworkApk(Path fwDir, Path work) throws IOException {
    if (fwDir.toString().endsWith(".apk")) return fwDir;
    Path apk = work.resolve("framework-res.apk");
    Path arsc = fwDir.resolve("resources.arsc");
    Path man = fwDir.resolve("AndroidManifest.xml");
    if (!Files.exists(arsc) || !Files.exists(man)) throw new IOException("no resources.arsc/AndroidManifest.xml in " + fwDir);
    if (Files.exists(apk) && Files.getLastModifiedTime(apk).compareTo(Files.getLastModifiedTime(arsc)) >= 0) return apk;
    try (ZipOutputStream z = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(apk)))) {
      for (Path p : List.of(man, arsc)) {
        byte[] b = Files.readAllBytes(p);
        ZipEntry e = new ZipEntry(p.getFileName().toString());
        e.setMethod(ZipEntry.STORED);
        e.setSize(b.length);
        CRC32 crc = new CRC32();
        crc.update(b);
        e.setCrc(crc.getValue());
        z.putNextEntry(e);
        z.write(b);
        z.closeEntry();
      }
    }
    return apk;
  }

  static void run(List<String> cmd, Path dir) throws IOException, InterruptedException {
    if (verbose) log(String.join(" ", cmd));
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
    Path logf = dir.resolve("aapt.log");
    pb.redirectOutput(logf.toFile());
    Process p;
    try {
      p = pb.start();
    } catch (IOException e) {
      throw new IOException("cannot run " + cmd.get(0) + " (install Debian's package aapt: apt-get install aapt)", e);
    }
    int rc = p.waitFor();
    String out = Files.readString(logf);
    if (rc != 0) {
      System.err.println(out);
      System.err.println("[android] command failed (" + rc + "): " + String.join(" ", cmd));
      System.exit(rc);
    } else if (verbose && !out.isBlank()) System.out.println(out);
  }

  // ---------------------------------------------------------------- R classes
  static class RTxt {
    // "type name" -> ("int" | "int[]", value)
    Map<String, String[]> entries = new LinkedHashMap<>();

    static RTxt parse(Path f) throws IOException {
      RTxt r = new RTxt();
      for (String line : Files.readAllLines(f)) {
        line = line.trim();
        if (line.isEmpty()) continue;
        String[] p = line.split("\\s+", 4);
        r.entries.put(p[1] + " " + p[2], new String[] {p[0], p.length > 3 ? p[3] : ""});
      }
      return r;
    }
  }

  static void writeLibraryR(Path gen, String pkg, Set<String> names, RTxt full) throws IOException {
    Map<String, StringBuilder> byType = new TreeMap<>();
    int missing = 0;
    for (String n : names) {
      String[] v = full.entries.get(n);
      if (v == null) {
        missing++;
        continue;
      }
      String[] tn = n.split(" ");
      StringBuilder sb = byType.computeIfAbsent(tn[0], k -> new StringBuilder());
      if (v[0].equals("int[]")) sb.append("    public static final int[] ").append(tn[1]).append(" = ").append(v[1]).append(";\n");
      else sb.append("    public static final int ").append(tn[1]).append(" = ").append(v[1]).append(";\n");
    }
    if (missing > 0 && verbose) log(pkg + ": " + missing + " names of its R.txt not in the app's resources");
    StringBuilder out = new StringBuilder("/* generated by tools/AndroidResources.java from the AAR's R.txt */\npackage ")
        .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, StringBuilder> e : byType.entrySet()) {
      out.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey())
          .append("() {}\n").append(e.getValue()).append("  }\n");
    }
    out.append("}\n");
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, out.toString());
  }

  // ---------------------------------------------------------------- ViewBinding
  static class ViewBindingGen {
    static class V {
      String id, field, type;
      int count;
      String includeLayout;
    }

    static int generate(List<Path> resDirs, Path gen, String pkg) throws Exception {
      // layout name -> (config files)
      Map<String, List<Path>> layouts = new TreeMap<>();
      for (Path res : resDirs) {
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(res, "layout*")) {
          for (Path d : ds) {
            try (DirectoryStream<Path> fs = Files.newDirectoryStream(d, "*.xml")) {
              for (Path f : fs) {
                String n = f.getFileName().toString();
                layouts.computeIfAbsent(n.substring(0, n.length() - 4), k -> new ArrayList<>()).add(f);
              }
            }
          }
        }
      }
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      Map<String, Boolean> isMerge = new HashMap<>();
      Map<String, Element> roots = new HashMap<>();
      Map<String, List<Element>> allRoots = new HashMap<>();
      for (Map.Entry<String, List<Path>> e : layouts.entrySet()) {
        for (Path f : e.getValue()) {
          Element root = dbf.newDocumentBuilder().parse(f.toFile()).getDocumentElement();
          allRoots.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(root);
          roots.putIfAbsent(e.getKey(), root);
        }
        isMerge.put(e.getKey(), roots.get(e.getKey()).getTagName().equals("merge"));
      }
      int n = 0;
      for (String layout : layouts.keySet()) {
        Element root = roots.get(layout);
        if ("true".equals(root.getAttributeNS(TOOLS_NS, "viewBindingIgnore"))) continue;
        // as Android's build would have made it, unless the class is already among the sources
        if (opt("src", null) != null && Files.exists(Paths.get(req("src")).resolve(pkg.replace('.', '/')
            + "/databinding/" + camel(layout, true) + "Binding.java"))) continue;
        List<Element> configs = allRoots.get(layout);
        Map<String, V> views = new LinkedHashMap<>();
        for (Element r : configs) collect(r, views, isMerge);
        String rootType = isMerge.get(layout) ? "android.view.View" : viewClass(root);
        for (Element r : configs.subList(1, configs.size())) {
          if (!isMerge.get(layout) && !viewClass(r).equals(rootType)) rootType = "android.view.View";
        }
        writeBinding(gen, pkg, layout, rootType, isMerge.get(layout), views, configs.size(),
            root.getAttributeNS(ANDROID_NS, "id"));
        n++;
      }
      return n;
    }

    static void collect(Element el, Map<String, V> views, Map<String, Boolean> isMerge) {
      String id = el.getAttributeNS(ANDROID_NS, "id");
      String tag = el.getTagName();
      if (!id.isEmpty() && !tag.equals("fragment") && !tag.equals("requestFocus") && !tag.equals("tag")) {
        String name = id.substring(id.indexOf('/') + 1);
        V v = views.get(name);
        String type;
        String incl = null;
        if (tag.equals("include")) {
          String l = el.getAttribute("layout");
          String ln = l.substring(l.indexOf('/') + 1);
          if (isMerge.containsKey(ln)) {
            incl = ln;
            type = null;
          } else type = "android.view.View";
        } else type = viewClass(el);
        if (v == null) {
          v = new V();
          v.id = name;
          v.field = camel(name, false);
          v.type = type;
          v.includeLayout = incl;
          views.put(name, v);
        } else if (!Objects.equals(v.type, type) || !Objects.equals(v.includeLayout, incl)) {
          v.type = "android.view.View";
          v.includeLayout = null;
        }
        v.count++;
      }
      for (Node c = el.getFirstChild(); c != null; c = c.getNextSibling()) {
        if (c instanceof Element) collect((Element) c, views, isMerge);
      }
    }

    static String viewClass(Element el) {
      String tag = el.getTagName();
      if (tag.equals("view")) tag = el.getAttribute("class");
      if (tag.contains(".")) return tag;
      switch (tag) {
        case "View": case "ViewGroup": case "ViewStub": case "SurfaceView": case "TextureView":
          return "android.view." + tag;
        case "WebView":
          return "android.webkit.WebView";
        case "merge": case "include":
          return "android.view.View";
        default:
          return "android.widget." + tag;
      }
    }

    static String camel(String s, boolean upper) {
      StringBuilder b = new StringBuilder();
      boolean up = upper;
      for (char c : s.toCharArray()) {
        if (c == '_' || c == '.' || c == '-') {
          up = true;
          continue;
        }
        b.append(up ? Character.toUpperCase(c) : c);
        up = false;
      }
      return b.toString();
    }

    static void writeBinding(Path gen, String pkg, String layout, String rootType, boolean merge,
                             Map<String, V> views, int configs, String rootId) throws IOException {
      String cls = camel(layout, true) + "Binding";
      String rootName = rootId.isEmpty() ? null : rootId.substring(rootId.indexOf('/') + 1);
      StringBuilder b = new StringBuilder();
      b.append("/* generated by tools/AndroidResources.java from layout ").append(layout).append(".xml */\n");
      b.append("package ").append(pkg).append(".databinding;\n\n");
      b.append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n");
      b.append("import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n");
      b.append("import androidx.viewbinding.ViewBinding;\nimport ").append(pkg).append(".R;\n\n");
      b.append("public final class ").append(cls).append(" implements ViewBinding {\n");
      b.append("  @NonNull\n  private final ").append(rootType).append(" rootView;\n");
      List<V> vs = new ArrayList<>(views.values());
      for (V v : vs) {
        b.append("  @").append(v.count == configs ? "NonNull" : "Nullable").append("\n  public final ")
            .append(fieldType(v)).append(" ").append(v.field).append(";\n");
      }
      b.append("\n  private ").append(cls).append("(@NonNull ").append(rootType).append(" rootView");
      for (V v : vs) b.append(", ").append(fieldType(v)).append(" ").append(v.field);
      b.append(") {\n    this.rootView = rootView;\n");
      for (V v : vs) b.append("    this.").append(v.field).append(" = ").append(v.field).append(";\n");
      b.append("  }\n\n  @Override\n  @NonNull\n  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n");
      if (!merge) {
        b.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater) {\n")
            .append("    return inflate(inflater, null, false);\n  }\n\n");
        b.append("  @NonNull\n  public static ").append(cls)
            .append(" inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {\n")
            .append("    View root = inflater.inflate(R.layout.").append(layout).append(", parent, false);\n")
            .append("    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n");
      } else {
        b.append("  @NonNull\n  public static ").append(cls)
            .append(" inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {\n")
            .append("    if (parent == null) {\n      throw new NullPointerException(\"parent\");\n    }\n")
            .append("    inflater.inflate(R.layout.").append(layout).append(", parent);\n    return bind(parent);\n  }\n\n");
      }
      b.append("  @NonNull\n  public static ").append(cls).append(" bind(@NonNull View rootView) {\n");
      if (vs.isEmpty()) { // no ids to look up: a labelled block would end in unreachable code
        b.append("    return new ").append(cls).append("(").append(merge ? "rootView" : "(" + rootType + ") rootView")
            .append(");\n  }\n}\n");
        Path f = gen.resolve((pkg + ".databinding").replace('.', '/')).resolve(cls + ".java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, b.toString());
        return;
      }
      b.append("    int id;\n    missingId: {\n");
      for (V v : vs) {
        boolean isRoot = v.id.equals(rootName) && !merge;
        String find = isRoot ? "rootView" : "rootView.findViewById(id)";
        b.append("      id = R.id.").append(v.id).append(";\n");
        if (v.includeLayout != null) {
          String ic = camel(v.includeLayout, true) + "Binding";
          b.append("      View ").append(v.field).append("View = ").append(find).append(";\n");
          if (v.count == configs) b.append("      if (").append(v.field).append("View == null) {\n        break missingId;\n      }\n");
          b.append("      ").append(ic).append(" ").append(v.field).append(" = ").append(v.field).append("View == null ? null : ")
              .append(ic).append(".bind(").append(v.field).append("View);\n");
        } else {
          b.append("      ").append(v.type).append(" ").append(v.field).append(" = ");
          b.append(isRoot ? "(" + v.type + ") rootView" : "rootView.findViewById(id)").append(";\n");
          if (v.count == configs) b.append("      if (").append(v.field).append(" == null) {\n        break missingId;\n      }\n");
        }
      }
      b.append("      return new ").append(cls).append("(").append(merge ? "rootView" : "(" + rootType + ") rootView");
      for (V v : vs) b.append(", ").append(v.field);
      b.append(");\n    }\n");
      b.append("    String missingId = rootView.getResources().getResourceName(id);\n");
      b.append("    throw new NullPointerException(\"Missing required view with ID: \".concat(missingId));\n  }\n}\n");
      Path f = gen.resolve((pkg + ".databinding").replace('.', '/')).resolve(cls + ".java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, b.toString());
    }

    static String fieldType(V v) {
      return v.includeLayout != null ? camel(v.includeLayout, true) + "Binding" : v.type;
    }
  }

  // ---------------------------------------------------------------- files
  /** Mirrors src into out (writing only what changed), leaving out the listed files; '#' starts a comment. */
  static void syncSources(Path src, Path out, Path excludeList) throws IOException {
    Set<String> excluded = new HashSet<>();
    if (excludeList != null) for (String line : Files.readAllLines(excludeList)) {
      String l = line.replaceAll("#.*", "").trim();
      if (!l.isEmpty()) excluded.add(l);
    }
    Set<String> unknown = new TreeSet<>(excluded);
    Set<Path> wanted = new HashSet<>();
    for (Path f : walkFiles(src)) {
      String rel = src.relativize(f).toString().replace('\\', '/');
      unknown.remove(rel);
      if (excluded.contains(rel)) continue;
      Path dst = out.resolve(rel);
      wanted.add(dst);
      byte[] b = Files.readAllBytes(f);
      if (Files.exists(dst) && Arrays.equals(b, Files.readAllBytes(dst))) continue;
      Files.createDirectories(dst.getParent());
      Files.write(dst, b);
    }
    if (Files.isDirectory(out)) for (Path f : walkFiles(out)) if (!wanted.contains(f)) Files.delete(f);
    if (!unknown.isEmpty()) throw new IOException("excluded but not in " + src + ": " + unknown);
    if (verbose) log("sources: " + wanted.size() + " files, " + excluded.size() + " excluded");
  }

  static List<Path> walkFiles(Path root) throws IOException {
    if (!Files.exists(root)) return List.of();
    try (Stream<Path> s = Files.walk(root)) {
      return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
    }
  }

  static void copyTree(Path src, Path dst) throws IOException {
    for (Path f : walkFiles(src)) {
      Path out = dst.resolve(src.relativize(f).toString());
      Files.createDirectories(out.getParent());
      Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }
}
