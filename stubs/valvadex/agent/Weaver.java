// Stand-in for the agent's weaver: merges each @Weaving class of its jar into the class of the same name.
package valvadex.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class Weaver implements ClassFileTransformer, Opcodes {
    private static final Map<String, ClassNode> weaves = new HashMap<>();

    public static void premain(String args, Instrumentation inst) throws Exception {
        try (JarFile jar = new JarFile(Weaver.class.getProtectionDomain().getCodeSource().getLocation().getPath())) {
            for (JarEntry entry : Collections.list(jar.entries())) {
                ClassNode cn = entry.getName().endsWith(".class") ? read(jar.getInputStream(entry).readAllBytes()) : null;
                if (cn != null && cn.invisibleAnnotations != null && cn.invisibleAnnotations.stream()
                        .anyMatch(a -> a.desc.equals("Lvalvadex/agent/api/weaving/Weaving;"))) {
                    weaves.put(cn.name, cn);
                }
            }
        }
        inst.addTransformer(new Weaver());
        Class.forName("wtp.conf.WeaveConf");
    }

    private static ClassNode read(byte[] bytes) {
        ClassNode cn = new ClassNode();
        new ClassReader(bytes).accept(cn, 0);
        return cn;
    }

    public byte[] transform(ClassLoader loader, String name, Class<?> c, ProtectionDomain pd, byte[] bytes) {
        ClassNode weave = weaves.get(name);
        if (weave == null) {
            return null;
        }
        ClassNode cn = read(bytes);
        for (FieldNode f : weave.fields) {
            if (cn.fields.stream().noneMatch(g -> g.name.equals(f.name))) {
                cn.fields.add(f);
            }
        }
        for (MethodNode m : weave.methods) {
            MethodNode origin = cn.methods.stream().filter(o -> o.name.equals(m.name) && o.desc.equals(m.desc))
                    .findFirst().orElse(null);
            if (origin == null || m.name.equals("<init>")) {
                continue;
            }
            origin.name += "$origin";
            boolean isStatic = (m.access & ACC_STATIC) != 0;
            for (AbstractInsnNode i : m.instructions.toArray()) {
                if (i instanceof MethodInsnNode && ((MethodInsnNode) i).owner.endsWith("/OriginMethod")) {
                    MethodNode call = new MethodNode();
                    GeneratorAdapter g = new GeneratorAdapter(call, m.access, m.name, m.desc);
                    if (!isStatic) {
                        g.loadThis();
                    }
                    g.loadArgs();
                    g.visitMethodInsn(isStatic ? INVOKESTATIC : INVOKESPECIAL, name, origin.name, m.desc, false);
                    if (m.desc.endsWith(")V")) {
                        g.visitInsn(ACONST_NULL);
                    }
                    m.instructions.insert(i, call.instructions);
                    m.instructions.remove(i);
                }
            }
            cn.methods.add(m);
        }
        ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cn.accept(w);
        return w.toByteArray();
    }
}
