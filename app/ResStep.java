/*
 * Prepares Android resources before compilation. main clears its output folders, then passes each
 * library's res folder through copyRes and rewrite so aapt can read it against the framework apk.
 * It also records each library's package and R.txt. One aapt package call then builds R.java,
 * R.txt and resources.ap_ for the app and all copies. writeLibraryR gives each library package an
 * R class carrying the app's values, and a properties file tells Robolectric where the manifest
 * and resource apk are. frameworkAttrs runs first because rewrite filters on its attribute names.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build step for the resources (run by exec-maven-plugin in generate-sources):
 * copies every exploded AAR's res/ (rewritten where aapt 1 and Debian's framework-res can't read
 * it), runs one aapt call for the app's R, R.txt and resources.ap_, writes an R class for each
 * library package with the app's values, and Robolectric's test_config.properties.
 *
 * Args: manifest appRes outDir frameworkApk aarRoot...
 */
public class ResStep {
    public static void main(String[] args) throws Exception {
        Path manifest = Paths.get(args[0]).toAbsolutePath(), appRes = Paths.get(args[1]);
        Path out = Paths.get(args[2]).toAbsolutePath(), framework = Paths.get(args[3]);
        Set<String> knownAttrs = frameworkAttrs(framework);
        Path libRes = out.resolve("libres"), rDir = out.resolve("r");
        // Both trees are cleared first: copyRes copies without replacing, so files left from an
        // earlier run would make Files.copy fail.
        deleteTree(libRes);
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Map<String, List<Path>> libPackages = new TreeMap<>();
        // -m places R.java in package folders under rDir, --output-text-symbols writes the R.txt
        // read back below into out, and --auto-add-overlay lets library folders add resources the
        // app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework.toString(), "-J", rDir.toString(),
                "--output-text-symbols", out.toString(), "-F", out.resolve("resources.ap_").toString(),
                "-S", appRes.toString()));
        for (int i = 4; i < args.length; i++) {
            Path root = Paths.get(args[i]);
            if (!Files.isDirectory(root)) continue;
            List<Path> aars;
            // Sorting keeps the order of the -S arguments the same from run to run.
            try (Stream<Path> s = Files.list(root)) { aars = s.sorted().collect(Collectors.toList()); }
            for (Path aar : aars) {
                Path aarManifest = aar.resolve("AndroidManifest.xml");
                if (!Files.exists(aarManifest)) continue;
                // Takes the first package attribute in the manifest text; libraries sharing a
                // package pool their R.txt files into one list and so get one R class, even
                // without a res folder.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(aarManifest));
                if (m.find() && Files.exists(aar.resolve("R.txt"))) {
                    libPackages.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(aar.resolve("R.txt"));
                }
                Path res = aar.resolve("res");
                if (!Files.isDirectory(res)) continue;
                Path copy = libRes.resolve(aar.getFileName().toString());
                // A res folder holding no regular files adds no -S argument.
                if (copyRes(res, copy, knownAttrs) == 0) continue;
                cmd.add("-S");
                cmd.add(copy.toString());
            }
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        Map<String, String> appValues = new LinkedHashMap<>();
        for (String line : Files.readAllLines(out.resolve("R.txt"))) {
            // A line reads like "int id foo <value>"; the limit of 4 keeps an int[] initializer
            // such as "{ 0x1, 0x2 }" whole in f[3], and shorter lines are skipped.
            String[] f = line.split(" ", 4);
            if (f.length == 4) appValues.put(f[1] + " " + f[2], f[3]);
        }
        for (Map.Entry<String, List<Path>> e : libPackages.entrySet()) {
            writeLibraryR(e.getKey(), e.getValue(), appValues, rDir);
        }
        Path cfg = out.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // The path below test-config is the resource name Robolectric looks up for these settings.
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + out.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.rentera.vpn\n");
    }

    /** Names of the attributes framework-res defines, from `aapt dump resources`. */
    static Set<String> frameworkAttrs(Path framework) throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework.toString()).start();
        Set<String> names = new HashSet<>();
        // All of stdout is read before waitFor, so a large dump cannot fill the pipe and stall
        // aapt; each "android:attr/name:" match adds the bare name.
        Matcher m = Pattern.compile("android:attr/([A-Za-z0-9_]+):").matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) names.add(m.group(1));
        p.waitFor();
        return names;
    }

    /**
     * Mirrors from into to with its subfolders, passing .xml files through rewrite and copying the
     * rest byte for byte; returns the count of regular files, so 0 means an empty tree.
     */
    static int copyRes(Path from, Path to, Set<String> knownAttrs) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            Path target = to.resolve(from.relativize(f).toString());
            Files.createDirectories(target.getParent());
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, target);
                continue;
            }
            Files.writeString(target, rewrite(Files.readString(f), knownAttrs));
        }
        return files.size();
    }

    /** Rewrites what aapt 1 with an API-29 framework-res cannot read. */
    static String rewrite(String xml, Set<String> knownAttrs) {
        // Both the self-closing and the empty-bodied <id name="x"> become <item type="id"
        // name="x"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // A format on an android: attr is dropped whether it comes after or before name.
        xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        xml = xml.replaceAll("<attr\\s+format=\"[^\"]*\"(\\s+name=\"android:[^\"]+\")", "<attr$1");
        StringBuilder sb = new StringBuilder();
        // Deletes each attr or item element named android:x whose x the framework lacks,
        // self-closing or through its own closing tag via the backreference, across lines under
        // DOTALL; kept text goes through quoteReplacement so a $ or backslash survives.
        Matcher m = Pattern.compile("<(attr|item) name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</\\1>)", Pattern.DOTALL).matcher(xml);
        while (m.find()) m.appendReplacement(sb, knownAttrs.contains(m.group(2)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        StringBuilder result = new StringBuilder();
        // Then strips each android:x="..." XML attribute, leading whitespace included, whose x is
        // unknown; android:foo="1" stays only if foo is in knownAttrs.
        Matcher a = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"").matcher(sb);
        while (a.find()) a.appendReplacement(result, knownAttrs.contains(a.group(1)) ? Matcher.quoteReplacement(a.group()) : "");
        a.appendTail(result);
        return result.toString();
    }

    /** One R class holding the library's symbols, valued as in the app's table (the library's own value where it lacks one). */
    static void writeLibraryR(String pkg, List<Path> rTxts, Map<String, String> appValues, Path rDir) throws IOException {
        // TreeMaps sort types and fields; a name repeated across R.txt files keeps the last
        // declaration.
        Map<String, Map<String, String>> types = new TreeMap<>();
        for (Path rTxt : rTxts) {
            for (String line : Files.readAllLines(rTxt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                // Example: "int id foo 0x1" with app value 0x2 for "id foo" yields "public static
                // int foo = 0x2;".
                String value = appValues.getOrDefault(f[1] + " " + f[2], f[3]);
                String decl = f[0].equals("int[]")
                        ? "public static int[] " + f[2] + " = " + value + ";"
                        : "public static int " + f[2] + " = " + value + ";";
                types.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], decl);
            }
        }
        // A package whose R.txt files hold no usable line gets no file.
        if (types.isEmpty()) return;
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> t : types.entrySet()) {
            src.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String decl : t.getValue().values()) src.append("    ").append(decl).append('\n');
            src.append("  }\n");
        }
        Path file = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src.append("}\n").toString());
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each path after its descendants (dir/a/b, dir/a, dir), so every
            // folder is empty when deleted.
            for (Path p : s.sorted((x, y) -> y.compareTo(x)).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
