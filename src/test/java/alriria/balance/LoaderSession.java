package alriria.balance;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import loader.Loader;

// Loads the mod before any test class loads an Ice and Fire class, so the mixins apply.
public class LoaderSession implements LauncherSessionListener {
	@Override
	public void launcherSessionOpened(LauncherSession session) {
		try {
			Loader.load();
		} catch (Exception exception) {
			throw new IllegalStateException(exception);
		}
	}
}
