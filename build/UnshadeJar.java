import java.io.*;
import java.nio.file.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Rewrites a Kotlin compiler plugin built for kotlin-compiler-embeddable
 *  (org.jetbrains.kotlin.com.intellij.*) so that it runs inside kotlin-maven-plugin,
 *  which uses the unshaded kotlin-compiler (com.intellij.*). */
public class UnshadeJar {
  public static void main(String[] a) throws IOException {
    final String from = "org/jetbrains/kotlin/com/intellij/", to = "com/intellij/";
    Remapper r = new Remapper() {
      @Override public String map(String n) { return n.startsWith(from) ? to + n.substring(from.length()) : n; }
    };
    Files.createDirectories(Paths.get(a[1]).toAbsolutePath().getParent());
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(a[0]));
         ZipOutputStream out = new ZipOutputStream(new FileOutputStream(a[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] b = in.readAllBytes();
        if (e.getName().endsWith(".class")) {
          ClassReader cr = new ClassReader(b); ClassWriter cw = new ClassWriter(0);
          cr.accept(new ClassRemapper(cw, r), 0); b = cw.toByteArray();
        }
        out.putNextEntry(new ZipEntry(e.getName())); out.write(b); out.closeEntry();
      }
    }
  }
}
