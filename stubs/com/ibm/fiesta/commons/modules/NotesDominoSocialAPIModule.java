/*
 * Stand-in for the shared commons library's social services module (not served): the services are
 * Shindig's JSON database service over its sample data.
 */
package com.ibm.fiesta.commons.modules;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import org.apache.shindig.social.opensocial.spi.ActivityService;
import org.apache.shindig.social.opensocial.spi.ActivityStreamService;
import org.apache.shindig.social.opensocial.spi.AlbumService;
import org.apache.shindig.social.opensocial.spi.AppDataService;
import org.apache.shindig.social.opensocial.spi.GroupService;
import org.apache.shindig.social.opensocial.spi.MediaItemService;
import org.apache.shindig.social.opensocial.spi.MessageService;
import org.apache.shindig.social.opensocial.spi.PersonService;
import org.apache.shindig.social.sample.spi.JsonDbOpensocialService;

public class NotesDominoSocialAPIModule extends AbstractModule {

	@Override
	protected void configure() {
		bindConstant().annotatedWith(Names.named("shindig.canonical.json.db")).to("sampledata/canonicaldb.json"); //$NON-NLS-1$ //$NON-NLS-2$
		for (Class<?> service : new Class<?>[] {ActivityService.class, ActivityStreamService.class, AlbumService.class, AppDataService.class,
				GroupService.class, MediaItemService.class, MessageService.class, PersonService.class}) {
			bind(service).to((Class) JsonDbOpensocialService.class);
		}
	}
}
