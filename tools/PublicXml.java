/*
 * Copies every file from the source tree to the output tree while collecting the type/name keys of
 * resources the files define or create with @+id. Each key is then looked up in the map parsed
 * from R.java, and a public entry with that id is written to values/public.xml. Keys missing from
 * R.java get no entry and are reported on stdout instead. Style names are turned back from their R
 * form by a second scan of the source XML.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: copies src/main/res to target/res and writes values/public.xml there, pinning every
 * resource that res/ defines to the id that the committed R.java gives it, so that aapt hands out
 * the same ids. Usage: java tools/PublicXml.java R.java srcRes outRes
 */
public class PublicXml {

	public static void main(String[] args) throws IOException {
		Map<String, String> ids = readR(Paths.get(args[0]));
		Path src = Paths.get(args[1]);
		Path out = Paths.get(args[2]);
		TreeSet<String> defined = new TreeSet<>();
		TreeSet<String> viewIds = new TreeSet<>();
		Pattern plusId = Pattern.compile("@\\+id/(\\w+)");
		Pattern value = Pattern.compile(
				"<(string|color|dimen|style|attr|item|declare-styleable|string-array|integer-array|array)\\s[^>]*?name=\"([\\w.]+)\"([^>]*)>");
		Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
		try (Stream<Path> files = Files.walk(src)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				if (Files.isDirectory(f)) {
					continue;
				}
				Path target = out.resolve(src.relativize(f).toString());
				Files.createDirectories(target.getParent());
				Files.copy(f, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				// Qualifiers are cut from the folder name, so values-v21 counts as values, and
				// drawable-hdpi/icon.9.png gives dir drawable with name icon.
				String dir = f.getParent().getFileName().toString().split("-")[0];
				String name = f.getFileName().toString().replaceAll("(\\.9)?\\.\\w+$", "");
				// Only XML is read; other files get empty text, so they add no view ids.
				String text = f.toString().endsWith(".xml")
						? new String(Files.readAllBytes(f), StandardCharsets.UTF_8) : "";
				Matcher m = plusId.matcher(text);
				while (m.find()) {
					viewIds.add(m.group(1));
				}
				// A file outside a values folder defines a single resource keyed by folder and
				// file name, e.g. layout/main.
				if (!dir.equals("values")) {
					defined.add(dir + "/" + name);
					continue;
				}
				m = value.matcher(text);
				while (m.find()) {
					String type = m.group(1);
					// An item defines a resource only through its type attribute, e.g. item
					// type="id" name="x" gives id/x; items without one, such as style entries, are
					// skipped.
					if (type.equals("item")) {
						Matcher t = itemType.matcher(m.group(3));
						if (!t.find()) {
							continue;
						}
						type = t.group(1);
					} else if (type.equals("declare-styleable")) {
						continue;
					}
					// Dots become underscores to match R field names, so style Theme.App is keyed
					// style/Theme_App.
					defined.add(type + "/" + m.group(2).replace('.', '_'));
				}
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		// Any @+id name with no definition of its own is first declared as an id item, so that its
		// public entry below refers to an existing resource.
		for (String id : viewIds) {
			if (!defined.contains("id/" + id)) {
				sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
				defined.add("id/" + id);
			}
		}
		List<String> unpinned = new ArrayList<>();
		// The TreeSet keeps the public entries sorted by type, then name.
		for (String res : defined) {
			String id = ids.get(res);
			if (id == null) {
				unpinned.add(res);
				continue;
			}
			String[] parts = res.split("/");
			sb.append("    <public type=\"").append(parts[0]).append("\" name=\"")
					.append(styleName(parts[0], parts[1], src)).append("\" id=\"").append(id)
					.append("\"/>\n");
		}
		sb.append("</resources>\n");
		Path pub = out.resolve("values/public.xml");
		Files.createDirectories(pub.getParent());
		Files.write(pub, sb.toString().getBytes(StandardCharsets.UTF_8));
		if (!unpinned.isEmpty()) {
			System.out.println("PublicXml: not in R.java, left to aapt: " + unpinned);
		}
	}

	/** A style's R name has '_' where its XML name has '.'. */
	private static String styleName(String type, String rName, Path src) throws IOException {
		if (!type.equals("style") || !rName.contains("_")) {
			return rName;
		}
		try (Stream<Path> files = Files.walk(src)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				if (f.toString().endsWith(".xml") && !Files.isDirectory(f)) {
					Matcher m = Pattern.compile("<style\\s+name=\"([\\w.]+)\"")
							.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
					while (m.find()) {
						// The first XML style whose dotted name maps to this R name wins; if none
						// does, the R name is returned unchanged.
						if (m.group(1).replace('.', '_').equals(rName)) {
							return m.group(1);
						}
					}
				}
			}
		}
		return rName;
	}

	/** type/name to hex id, from R.java (values written in decimal or hex). */
	private static Map<String, String> readR(Path r) throws IOException {
		Map<String, String> ids = new LinkedHashMap<>();
		Pattern cls = Pattern.compile("static final class (\\w+)");
		Pattern field = Pattern.compile("static final int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");
		String type = null;
		for (String line : Files.readAllLines(r, StandardCharsets.UTF_8)) {
			Matcher m = cls.matcher(line);
			if (m.find()) {
				type = m.group(1);
				continue;
			}
			m = field.matcher(line);
			// Styleable ints are attribute indexes rather than resource ids, so they are not
			// mapped.
			if (m.find() && !type.equals("styleable")) {
				long v = Long.decode(m.group(2));
				// Every id is written as eight hex digits, e.g. 2131034112 becomes 0x7f050000.
				ids.put(type + "/" + m.group(1), String.format("0x%08x", v));
			}
		}
		return ids;
	}
}
