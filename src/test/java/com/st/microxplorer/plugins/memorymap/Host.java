package com.st.microxplorer.plugins.memorymap;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.memorymap.gui.MemoryMapPanel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.function.Executable;

/**
 * Starts the host stand-in on a sample project, as README's start command does, and keeps what
 * is logged
 */
public final class Host {

	private static final List<String> logged = Collections.synchronizedList(new ArrayList<>());

	static {
		Logger.getRootLogger().addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				logged.add(event.getRenderedMessage());
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		});
	}

	private Host() {
	}

	/**
	 * Opens a sample project of stubs/projects, with some of its keys changed
	 * @param sample the sample's name
	 * @param changes keys, each followed by its new value
	 * @return the host's main frame, not shown
	 */
	public static MicroXplorer open(String sample, String... changes) throws IOException {
		Properties project = new Properties();
		try (InputStream in = new FileInputStream("stubs/projects/" + sample + ".properties")) {
			project.load(in);
		}
		for (int i = 0; i + 1 < changes.length; i += 2) {
			project.setProperty(changes[i], changes[i + 1]);
		}
		File file = File.createTempFile(sample, ".properties");
		file.deleteOnExit();
		try (OutputStream out = new FileOutputStream(file)) {
			project.store(out, null);
		}
		logged.clear();
		return MicroXplorer.open(file.getPath());
	}

	public static MemoryMapView view() {
		return (MemoryMapView) PluginManage.getPlugin(MicroXplorer.PLUGIN_NAME);
	}

	public static MemoryMapPanel panel() {
		return (MemoryMapPanel) view().getUI();
	}

	public static MemoryMapService service() {
		return (MemoryMapService) MxSystem.getMxMcu().getIP("MEMORYMAP");
	}

	/**
	 * @return the application region of that name in that context, null when none
	 */
	public static Object region(String name, String context) {
		for (Object region : service().getAppRegionList()) {
			if (name.equals(service().getAppRegionName(region)) && context.equals(service().getAppRegionContextName(region))) {
				return region;
			}
		}
		return null;
	}

	/**
	 * @return the value of a parameter of an application region, which becomes the active one
	 */
	public static String parameter(Object region, String name) {
		service().setActiveAppRegion(region);
		return service().getParameterValue(name, null);
	}

	/**
	 * @return the messages logged since the project was opened
	 */
	public static List<String> logged() {
		return logged;
	}

	/**
	 * @return the components of that class under the container, in tree order
	 */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/**
	 * Runs steps on the event dispatch thread, where the user's clicks run, so that they don't
	 * race the painting of a shown window
	 */
	public static void onEdt(Executable steps) throws Throwable {
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				steps.execute();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}
}
