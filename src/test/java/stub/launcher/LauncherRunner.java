/*
 * Part of the launcher (the host's part only, not the project's code): Robolectric's runner with the app's assets
 * taken from copies of src/main/assets and of the resource package (which holds the assets too, and wins) whose
 * config.properties points at the stand-in server that the launcher started (every value that names the shipped
 * stand-in address http://127.0.0.1:8070 gets the launcher's address; platform_server is added when the file
 * lacks it; -Dstub.version=N sets the platform number, key version). Everything else is Robolectric's own start: the manifest's
 * Application is created and its onCreate runs before the TouchScreen starts the launcher activity.
 */
package stub.launcher;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class LauncherRunner extends RobolectricTestRunner {
	/** the stand-in address the shipped config.properties names */
	static final String SHIPPED = "http://127.0.0.1:8070";

	public LauncherRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	private static Properties made;

	@Override
	protected synchronized Properties getBuildSystemApiProperties() {
		if (made != null) return made;
		Properties p = super.getBuildSystemApiProperties();
		String base = System.getProperty(Launcher.BASE_PROPERTY);
		if (p == null || base == null) return p;
		try {
			Path from = Paths.get(p.getProperty("android_merged_assets", "src/main/assets"));
			Path to = Files.createTempDirectory("launcher-assets");
			copy(from, to);
			Path config = to.resolve("config.properties");
			byte[] text = Files.exists(config) ? Files.readAllBytes(config) : new byte[0];
			Files.write(config, pointAt(text, base));
			p.setProperty("android_merged_assets", to.toString());
			String apk = p.getProperty("android_resource_apk");
			if (apk != null && Files.exists(Paths.get(apk))) {
				Path copy = Files.createTempFile("launcher-resources", ".ap_");
				rewriteApk(Paths.get(apk), copy, base);
				p.setProperty("android_resource_apk", copy.toString());
			}
			made = p;
		} catch (IOException e) {
			throw new IllegalStateException("launcher: cannot copy the assets", e);
		}
		return p;
	}

	/** config.properties with the stand-in's address in place of the shipped one */
	static byte[] pointAt(byte[] text, String base) {
		String[] lines = new String(text, StandardCharsets.UTF_8).split("\n", -1);
		boolean server = false;
		StringBuilder out = new StringBuilder();
		for (String line : lines) {
			if (line.trim().startsWith("platform_server")) server = true;
			if (out.length() > 0) out.append('\n');
			// -Dstub.version=N: start with platform number N (config key version)
			if (System.getProperty("stub.version") != null && line.startsWith("version=")) line = "version=" + System.getProperty("stub.version");
			out.append(line.startsWith("#") ? line : line.replace(SHIPPED, base));
		}
		if (!server) out.append("\nplatform_server=").append(base).append('\n');
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** a copy of the resource package with assets/config.properties pointed at the stand-in */
	static void rewriteApk(Path from, Path to, String base) throws IOException {
		ZipInputStream in = new ZipInputStream(Files.newInputStream(from));
		ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(to));
		boolean found = false;
		try {
			ZipEntry e;
			while ((e = in.getNextEntry()) != null) {
				byte[] data = readAll(in);
				if (e.getName().equals("assets/config.properties")) {
					data = pointAt(data, base);
					found = true;
				}
				put(out, e.getName(), data, e.getMethod());
			}
			if (!found) put(out, "assets/config.properties", pointAt(new byte[0], base), ZipEntry.DEFLATED);
		} finally {
			in.close();
			out.close();
		}
	}

	static void put(ZipOutputStream out, String name, byte[] data, int method) throws IOException {
		ZipEntry n = new ZipEntry(name);
		n.setMethod(method == ZipEntry.STORED ? ZipEntry.STORED : ZipEntry.DEFLATED);
		if (n.getMethod() == ZipEntry.STORED) {
			CRC32 crc = new CRC32();
			crc.update(data);
			n.setCrc(crc.getValue());
			n.setSize(data.length);
			n.setCompressedSize(data.length);
		}
		out.putNextEntry(n);
		out.write(data);
		out.closeEntry();
	}

	static byte[] readAll(java.io.InputStream in) throws IOException {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
		return b.toByteArray();
	}

	static void copy(final Path from, final Path to) throws IOException {
		if (!Files.isDirectory(from)) return;
		Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				Files.createDirectories(to.resolve(from.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
				return FileVisitResult.CONTINUE;
			}
		});
	}
}
