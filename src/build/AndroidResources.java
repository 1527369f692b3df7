/*
 * Prepares every library AAR so the old aapt tool can link it with the app's resources, then runs
 * that link. main drives the steps in a fixed order. It reads the framework's resource names,
 * expands each AAR with unpack, gathers macros from all library res before rewrite edits any file,
 * declares ids that are used but never declared, and builds public.xml from the committed R.java.
 * The res folder list, the framework name set and the macro map are the state these steps share.
 * replace, collect and forEachXml are the regex and file-walking helpers they all call.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, putting their
 * classes into target/classes and their res, rewritten where Debian's aapt1 can't read it, under
 * target/aar-res; pins the ids of the committed R.java in a generated public.xml; then links all
 * res into target/resources.ap_ and writes the libraries' R classes to target/generated-sources/r.
 * Arguments: the project folder and the framework-res.apk to link against.
 */
public class AndroidResources {
    static final String APP_PACKAGE = "com.velranor.client.eventapp";
    /**
     * Packages whose R classes are committed: they are dropped from --extra-packages, and any
     * R.java aapt writes for them is deleted after linking.
     */
    static final Set<String> OWN_R_PACKAGES = Set.of(APP_PACKAGE, "coil.base");
    /**
     * Matches a dimen whose value is a number ending in %, such as <dimen name="w">50%</dimen>,
     * capturing "w" and "50%"; collectMacros and rewrite turn these into fractions.
     */
    static final String PERCENT_DIMEN = "<dimen name=\"([^\"]+)\">([\\d.]+%)</dimen>";
    /**
     * Format given to a styleable attr that the framework lacks, so the local attr accepts any of
     * these value kinds.
     */
    static final String LOCAL_ATTR_FORMAT = "reference|color|dimension|float|integer|boolean|string";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        String frameworkRes = args[1];
        Path aarRes = target.resolve("aar-res");
        // Read first because the rewrites below check names against this set.
        Set<String> framework = frameworkSymbols(frameworkRes);

        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        Map<String, String> macros = new HashMap<>();
        try (Stream<Path> aars = Files.list(target.resolve("aars"))) {
            // Sorted so AARs are unpacked, and their res folders passed to aapt, in the same order
            // on every build; a later AAR's class file overwrites an earlier one at the same path.
            for (Path aar : (Iterable<Path>) aars.sorted()::iterator) {
                String name = aar.getFileName().toString().replace(".aar", "");
                Path res = aarRes.resolve(name).resolve("res");
                if (unpack(aar, res, target.resolve("classes"), packages)) resDirs.add(res);
            }
        }
        // All macros are gathered before any file is rewritten, because rewrite deletes macro
        // definitions and a reference in one library may name a macro defined in another.
        for (Path res : resDirs) forEachXml(res, f -> collectMacros(Files.readString(f), macros));
        Set<String> declaredIds = new HashSet<>();
        Set<String> usedIds = new TreeSet<>();
        for (Path res : resDirs) {
            forEachXml(res, f -> {
                // Each file is rewritten in place, and ids are collected from the rewritten text,
                // after <id> tags have become <item type="id"> and dropped attributes are gone.
                String text = rewrite(Files.readString(f), framework, macros);
                Files.writeString(f, text);
                collect("<item type=\"id\" name=\"([^\"]+)\"", text, declaredIds);
                // Only references written exactly as "@id/name" count; "@+id/name" declares the id
                // itself and needs no entry.
                collect("\"@id/([\\w.]+)\"", text, usedIds);
            });
        }
        // An id that some library references but none declares, e.g. "@id/foo" with no foo item
        // anywhere, gets declared in a separate res folder so aapt can resolve it.
        usedIds.removeAll(declaredIds);
        Path libraryIds = aarRes.resolve("_ids").resolve("res");
        writeValues(libraryIds, "ids.xml", idItems(usedIds));
        resDirs.add(libraryIds);

        Path publicRes = target.resolve("public-res");
        writeValues(publicRes, "public.xml", publicXml(base));

        Path rDir = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(rDir);
        // Removing these means aapt writes no extra R class for them.
        packages.removeAll(OWN_R_PACKAGES);
        // -m puts each R.java under folders matching its package, which the deletions at the end
        // rely on; --auto-add-overlay lets resources found only in later -S folders be added;
        // --non-constant-id makes the generated ids non-final.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--non-constant-id", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-F", target.resolve("resources.ap_").toString(), "-J", rDir.toString(),
                "--extra-packages", String.join(":", packages),
                "-S", publicRes.toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        // aapt's output goes straight to the build console; a non-zero exit fails the build with
        // that code.
        int code = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (code != 0) throw new IllegalStateException("aapt failed with " + code);
        // The committed R classes are the ones compiled.
        for (String own : OWN_R_PACKAGES) {
            Files.deleteIfExists(rDir.resolve(own.replace('.', '/')).resolve("R.java"));
        }
    }

    /** Names such as "attr/lStar" or "color/white" that the framework-res.apk holds. */
    static Set<String> frameworkSymbols(String apk) throws Exception {
        // stderr is merged into stdout and the whole dump is read before waitFor, so the child
        // can't stall on a full pipe while this thread waits.
        Process p = new ProcessBuilder("aapt", "dump", "resources", apk).redirectErrorStream(true).start();
        String dump = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        Set<String> names = new HashSet<>();
        // A dump line holding android:attr/textSize: yields "attr/textSize", the form that rewrite
        // and styleable look up.
        collect("android:(\\w+/[\\w.]+):", dump, names);
        return names;
    }

    /** Copies an AAR's classes into classes and its res into res; true when it has res. */
    static boolean unpack(Path aar, Path res, Path classes, Set<String> packages) throws IOException {
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // classes.jar and any jar under libs/ are expanded entry by entry, so all library
                // classes end up in one classes folder.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // Each jar carries its own manifest; skipping it keeps the jars from
                            // overwriting one another's copy.
                            if (!c.isDirectory() && !c.getName().equals("META-INF/MANIFEST.MF")) {
                                // copy reads the ZipInputStream only to the end of the current
                                // entry, so the loop goes on with the next one.
                                copy(jar, classes.resolve(c.getName()));
                            }
                        }
                    }
                } else if (n.startsWith("res/")) {
                    hasRes = true;
                    // substring(4) strips "res/", so res/layout/a.xml is written to layout/a.xml
                    // under the AAR's res folder.
                    copy(zip.getInputStream(e), res.resolve(n.substring(4)));
                } else if (n.equals("AndroidManifest.xml")) {
                    String manifest = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(manifest);
                    // A package is listed only when the AAR ships a non-empty R.txt, so aapt
                    // generates R classes only for libraries that have resources.
                    if (m.find() && zip.getEntry("R.txt") != null && zip.getEntry("R.txt").getSize() > 0) {
                        packages.add(m.group(1));
                    }
                }
            }
        }
        return hasRes;
    }

    static void copy(InputStream in, Path to) throws IOException {
        // Parent folders are created on demand, and an existing file is overwritten.
        Files.createDirectories(to.getParent());
        Files.write(to, in.readAllBytes());
    }

    /** References that the rewrite replaces: each macro by its value, a percent dimen by a fraction. */
    static void collectMacros(String text, Map<String, String> macros) {
        Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(text);
        while (m.find()) macros.put("@macro/" + m.group(1), m.group(2).trim());
        // A percent dimen w maps "@dimen/w" to "@fraction/w", matching the fraction item that
        // rewrite puts in its place.
        m = Pattern.compile(PERCENT_DIMEN).matcher(text);
        while (m.find()) macros.put("@dimen/" + m.group(1), "@fraction/" + m.group(1));
    }

    /** The rewrites that let aapt1 and the API-29 framework read today's library res. */
    static String rewrite(String text, Set<String> framework, Map<String, String> macros) {
        // Both the self-closing and the empty-body <id> forms become id items, which main's
        // collect call then finds.
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // Macro definitions go together with the whitespace before them; collectMacros has already
        // stored their values.
        text = text.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
        // Only map keys change, so @dimen refs to ordinary dimens stay as they are. This is a
        // single pass, so a macro whose value is another @macro ref keeps that ref.
        text = replace(text, "@(macro|dimen)/[\\w.]+", m -> macros.getOrDefault(m.group(), m.group()));
        // Each percent dimen definition becomes a fraction item with the same name and value.
        text = text.replaceAll(PERCENT_DIMEN, "<item name=\"$1\" type=\"fraction\">$2</item>");
        text = replace(text, "(?s)<declare-styleable[^>]*>.*?</declare-styleable>", m -> styleable(m.group(), framework));
        // A style item that sets android:X is dropped, along with its leading whitespace, when the
        // framework has no attr/X.
        text = replace(text, "(?s)\\s*<item name=\"android:(\\w+)\"[^>]*>.*?</item>",
                m -> framework.contains("attr/" + m.group(1)) ? m.group() : "");
        // An android:X="..." attribute is dropped the same way; the lookbehind skips android: when
        // a word character or a colon comes just before it.
        text = replace(text, "(?<![\\w:])android:(\\w+)=\"[^\"]*\"",
                m -> framework.contains("attr/" + m.group(1)) ? m.group() : "");
        // A reference to a framework color the framework lacks becomes a fixed gray literal.
        text = replace(text, "@android:color/(\\w+)",
                m -> framework.contains("color/" + m.group(1)) ? m.group() : "#ff808080");
        return text;
    }

    /** Framework attrs lose their format; unknown ones become local attrs named android_X; repeats go. */
    static String styleable(String block, Set<String> framework) {
        // seen is per block, so a name repeated in one styleable is kept once but may still appear
        // in others.
        Set<String> seen = new HashSet<>();
        // Only self-closing <attr .../> tags match, so attrs with child enum or flag values pass
        // through unchanged.
        return replace(block, "<attr [^>]*?name=\"([\\w:]+)\"[^>]*?/>", m -> {
            String name = m.group(1);
            if (!seen.add(name)) return "";
            if (!name.startsWith("android:")) return m.group();
            // substring(8) drops "android:"; e.g. android:lStar missing from the framework becomes
            // android_lStar with LOCAL_ATTR_FORMAT.
            String attr = name.substring(8);
            if (framework.contains("attr/" + attr)) return "<attr name=\"" + name + "\"/>";
            return "<attr name=\"android_" + attr + "\" format=\"" + LOCAL_ATTR_FORMAT + "\"/>";
        });
    }

    interface Replacer {
        String apply(Matcher m);
    }

    /**
     * Rebuilds text with each match of regex replaced by what replacer returns; quoteReplacement
     * keeps $ and \ in that result literal instead of group references.
     */
    static String replace(String text, String regex, Replacer replacer) {
        Matcher m = Pattern.compile(regex).matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(replacer.apply(m)));
        return m.appendTail(out).toString();
    }

    interface XmlAction {
        void apply(Path file) throws IOException;
    }

    /**
     * Walks dir recursively and applies action to every file ending in .xml, in any folder; an
     * IOException from action stops the walk.
     */
    static void forEachXml(Path dir, XmlAction action) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                action.apply(f);
            }
        }
    }

    static void collect(String regex, String text, Set<String> into) {
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) into.add(m.group(1));
    }

    /**
     * One id item per name, in the set's iteration order, which is sorted for the TreeSet that
     * main passes.
     */
    static String idItems(Set<String> ids) {
        StringBuilder out = new StringBuilder();
        for (String id : ids) out.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        return out.toString();
    }

    static void writeValues(Path res, String file, String body) throws IOException {
        Path values = res.resolve("values");
        Files.createDirectories(values);
        Files.writeString(values.resolve(file), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + body + "</resources>\n");
    }

    /**
     * One public entry for each field of the committed R.java whose resource src/main/res defines
     * (every id is declared here too), so aapt gives it the id that R.java names.
     */
    static String publicXml(Path base) throws IOException {
        Path res = base.resolve("src/main/res");
        Map<String, Set<String>> defined = new HashMap<>();
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Qualifiers are cut at the first hyphen, so values-v21 counts as values and
                // drawable-hdpi as drawable.
                String dir = f.getParent().getFileName().toString().split("-")[0];
                if (dir.equals("values")) {
                    // Any element with a name attribute counts under its tag, e.g. <color
                    // name="a"> as color/a; dots become underscores to match R field names, so
                    // style Theme.App counts as Theme_App.
                    Matcher m = Pattern.compile("<(\\w+) name=\"([^\"]+)\"").matcher(Files.readString(f));
                    while (m.find()) {
                        defined.computeIfAbsent(m.group(1), k -> new HashSet<>()).add(m.group(2).replace('.', '_'));
                    }
                } else {
                    String name = f.getFileName().toString();
                    // Other files count under their folder type by the name before the first dot,
                    // so ic_x.9.png in drawable is drawable ic_x.
                    defined.computeIfAbsent(dir, k -> new HashSet<>()).add(name.substring(0, name.indexOf('.')));
                }
            }
        }
        String r = Files.readString(base.resolve("src/main/java/" + APP_PACKAGE.replace('.', '/') + "/R.java"));
        StringBuilder out = new StringBuilder();
        // Each nested class ends at a closing brace on a line indented by four spaces, matching
        // the committed R.java's layout.
        Matcher type = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(r);
        while (type.find()) {
            String t = type.group(1);
            // Only lowercase hex literals match.
            Matcher field = Pattern.compile("int (\\w+) = (0x[0-9a-f]+);").matcher(type.group(2));
            while (field.find()) {
                String name = field.group(1);
                boolean isId = t.equals("id");
                // Ids are always emitted; any other field is skipped unless src/main/res defines
                // its resource.
                if (!isId && !defined.getOrDefault(t, Set.of()).contains(name)) continue;
                // Style names go back to dotted form, e.g. Theme_App becomes Theme.App.
                String resName = t.equals("style") ? name.replace('_', '.') : name;
                if (isId) out.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                out.append("  <public type=\"").append(t).append("\" name=\"").append(resName)
                        .append("\" id=\"").append(field.group(2)).append("\"/>\n");
            }
        }
        return out.toString();
    }
}
