// The loader stand-in, doing NeoForge's part at start. Every dependency in neoforge.mods.toml counts as
// loaded (they stand in stubs/) but those in the system property loader.absent, comma separated.
package loader;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Loader {
	private static boolean loaded;

	private Loader() {
	}

	// The mod's listeners are static, so it is loaded once per JVM.
	public static synchronized void load() throws Exception {
		if (loaded) {
			return;
		}
		loaded = true;
		// The game ships a log4j implementation; here the bus logs through log4j-api's simple logger.
		System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
		URL metadata = Loader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
		Config toml;
		try (var reader = new InputStreamReader(metadata.openStream())) {
			toml = new TomlParser().parse(reader);
		}
		String modId = toml.<List<Config>>get("mods").get(0).get("modId");
		Set<String> mods = new HashSet<>(Set.of(modId));
		for (Config dependency : toml.<List<Config>>get(List.of("dependencies", modId))) {
			mods.add(dependency.get("modId"));
		}
		mods.removeAll(List.of(System.getProperty("loader.absent", "").split(",")));
		ModList.of(mods);

		// Mixins go in before any of their target classes loads.
		MixinBootstrap.init();
		for (Config mixins : toml.<List<Config>>get("mixins")) {
			Mixins.addConfiguration(mixins.get("config"));
		}
		IMixinTransformer transformer = (IMixinTransformer) MixinService.transformerFactory.createTransformer();
		ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader classLoader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (classLoader == null || redefined != null) {
					return null;
				}
				return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
			}
		});

		IEventBus modBus = BusBuilder.builder().build();
		modClass(Path.of(metadata.toURI()).getParent().getParent(), modId).getConstructor(IEventBus.class).newInstance(modBus);
		modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
	}

	// Finds the class annotated @Mod(modId) by reading the class files beside the metadata, so none is loaded early.
	private static Class<?> modClass(Path root, String modId) throws Exception {
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
				ClassNode node = new ClassNode();
				new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
				for (AnnotationNode annotation : node.visibleAnnotations != null ? node.visibleAnnotations : List.<AnnotationNode>of()) {
					if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;") && annotation.values.get(1).equals(modId)) {
						return Class.forName(node.name.replace('/', '.'));
					}
				}
			}
		}
		throw new ClassNotFoundException("No @Mod(\"" + modId + "\")");
	}
}
