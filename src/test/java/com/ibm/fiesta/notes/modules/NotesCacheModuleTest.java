/*
 * Checks that the caching setting chooses NotesCacheModule's CacheProvider binding. It reads the
 * module's bindings directly instead of building an injector, changing the setting for each case
 * and restoring it at the end.
 */
package com.ibm.fiesta.notes.modules;

import static org.junit.Assert.*;

import client.ClientFixture;
import client.DesktopClient;
import com.google.inject.Key;
import com.google.inject.spi.Element;
import com.google.inject.spi.Elements;
import com.google.inject.spi.LinkedKeyBinding;
import com.ibm.fiesta.notes.internal.cache.NotesEhCacheCacheProvider;
import com.ibm.fiesta.notes.internal.cache.NullCacheCacheProvider;

import java.util.Properties;

import org.apache.shindig.common.cache.CacheProvider;
import org.junit.Test;

public class NotesCacheModuleTest {

	@Test
	public void cachingSettingChoosesTheProvider() throws Exception {
		ClientFixture.boot();
		String key = "com.ibm.notes.desktopsets.SE_CACHING_ENABLED";
		Properties settings = DesktopClient.settings();
		String old = settings.getProperty(key);
		try {
			// The value 0 turns caching off; 1, and a value that is not a number, both keep
			// ehcache.
			Object[][] cases = {{"0", NullCacheCacheProvider.class}, {"1", NotesEhCacheCacheProvider.class}, {"none", NotesEhCacheCacheProvider.class}};
			for (Object[] c : cases) {
				settings.setProperty(key, (String) c[0]);
				assertEquals((String) c[0], c[1], provider());
			}
		} finally {
			settings.setProperty(key, old);
		}
	}

	private static Class<?> provider() {
		// Elements.getElements runs configure and lists its bindings, so the setting is read again
		// for each case.
		for (Element element : Elements.getElements(new NotesCacheModule())) {
			if (element instanceof LinkedKeyBinding && ((LinkedKeyBinding<?>) element).getKey().equals(Key.get(CacheProvider.class))) {
				return ((LinkedKeyBinding<?>) element).getLinkedKey().getTypeLiteral().getRawType();
			}
		}
		// Returns null when the module links no class to CacheProvider, which fails the assertion.
		return null;
	}
}
