package com.ibm.fiesta.notes.adapters;

import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import client.ClientFixture;
import com.google.inject.Guice;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.fiesta.commons.EmailAddressProvider;
import com.ibm.fiesta.commons.IdUtil;
import com.ibm.fiesta.notes.security.NotesEmailAddressProvider;
import com.ibm.opensocial.Text;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.workplace.noteswc.selection.NotesFileAttachment;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import opensocial.Message;
import opensocial.Person;

import org.apache.commons.json.JSONObject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.ITextSelection;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;

/** Client objects adapt to OpenSocial data through the adapter manager; ids come from the mail-server stand-in. */
public class AdaptersTest {

	@BeforeClass
	public static void boot() throws Exception {
		ClientFixture.boot();
		// The injector itself is discarded; requestStaticInjection fills IdUtil's static fields
		// when the injector is created.
		Guice.createInjector(binder -> {
			binder.bind(EmailAddressProvider.class).to(NotesEmailAddressProvider.class);
			binder.requestStaticInjection(IdUtil.class);
		});
	}

	private static <T> T adapt(Object object, Class<T> type) {
		// Returns null when no registered factory adapts the object to that type.
		return Platform.getAdapterManager().getAdapter(object, type);
	}

	private static org.json.JSONObject json(Object object) throws Exception {
		// The adapter yields an Apache Commons JSONObject, whose text is parsed again into
		// org.json for lookups.
		return new org.json.JSONObject(adapt(object, JSONObject.class).toString());
	}

	private static DocumentSummary summary(Date start, String... fields) {
		Map<String, String> map = new HashMap<>();
		// fields alternate key and value, so ("Subject", "Hi") becomes {Subject=Hi}.
		for (int i = 0; i < fields.length; i += 2) {
			map.put(fields[i], fields[i + 1]);
		}
		// The tests below expect the id db:123 to give the message id 123 and the true flag to
		// show as status unread.
		return new DocumentSummary("db:123", true, "u", "d", "r", start, map);
	}

	@Test
	public void attachmentsBecomeFiles() throws Exception {
		org.json.JSONObject file = json(new NotesFileAttachment("a.txt", () -> "notes:///db/doc"));
		assertEquals("a.txt", file.get("displayName"));
		assertEquals("notes:///db/doc", file.get("fileUrl"));
		assertEquals("opensocial.File", file.get("type"));
		// A null document URL must leave fileUrl out entirely rather than set it to null.
		assertFalse(json(new NotesFileAttachment("b.txt", null)).has("fileUrl"));
	}

	@Test
	public void liveNamesBecomePersons() {
		Person jane = adapt(new LiveName("Jane", "Jane Doe"), Person.class);
		assertEquals("Jane", jane.getName());
		assertEquals("jane@org.example", jane.getId());
		assertEquals(singletonMap("work", "Jane Doe"), jane.getEmails());
		assertEquals("ann@org.example", adapt(new LiveNameSelection(new LiveName("Ann", "ann@org.example")), Person.class).getId());
		// The secondary id is the second argument, and falls back to the name when that argument
		// is null.
		assertEquals("Nobody", adapt(new LiveName("N", "Nobody"), Person.class).getSecondaryId());
		assertEquals("Bo", adapt(new LiveNameSelection(new LiveName("Bo", null)), Person.class).getSecondaryId());
	}

	@Test
	public void memosBecomeMessages() throws Exception {
		// This is one day after the epoch. Both the adapter and the expected value format it in
		// the default time zone.
		Date start = new Date(86400000L);
		DocumentSummary memo = summary(start, "Subject", "Hi", "Who", "CN=Jane Doe/O=Org", "Date", "yesterday");
		assertEquals("Hi", adapt(memo, Message.class).getTitle());
		org.json.JSONObject json = json(memo);
		assertEquals("opensocial.Message", json.get("type"));
		assertEquals("123", json.get("id"));
		assertEquals("unread", json.get("status"));
		assertEquals("[\"u\",\"d\",\"r\"]", json.get("urls").toString());
		assertEquals("jane@org.example", json.get("senderId"));
		// With UTC as the default zone, the expected text would be 1970-01-02T00:00:00+0000.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(start), json.get("timeSent"));
		// Without a start date, the Date field's text must become the sent time.
		assertEquals("yesterday", adapt(summary(null, "Subject", "Hi", "Date", "yesterday"), Message.class).getTimeSent());
	}

	@Test
	public void contactsBecomePersons() throws Exception {
		Person ann = adapt(summary(null, "Name", "Ann Poe", "Phone", "Office: 555", "E-mail", "work: ann@org.example"), Person.class);
		assertEquals("ann@org.example", ann.getId());
		// A typed value such as "Office: 555" is expected as {Office=555}, split at the colon.
		assertEquals(singletonMap("Office", "555"), ann.getPhoneNumbers());
		assertEquals(singletonMap("work", "ann@org.example"), ann.getEmails());
		// Rebuilding the person from its own map must keep the emails.
		assertEquals(ann.getEmails(), new Person(ann.toMap()).getEmails());
		DocumentSummary jane = summary(null, "Name", "Jane", "Phone", "555", "E-Mail", "Jane Doe");
		assertEquals("opensocial.Person", json(jane).get("type"));
		assertEquals("jane@org.example", json(jane).get("id"));
		// Values without a type prefix are expected under the type default.
		assertEquals(singletonMap("default", "555"), adapt(jane, Person.class).getPhoneNumbers());
		assertEquals(singletonMap("default", "Jane Doe"), adapt(jane, Person.class).getEmails());
	}

	@Test
	public void textAndJson() throws Exception {
		// The proxy answers "hi" to the methods called on the selection, so its text is hi.
		Object selection = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ITextSelection.class},
				(proxy, method, args) -> "hi");
		// toJSON is expected to wrap the object's map in a one-element array.
		assertEquals("[{\"text\":\"hi\"}]", adapt(selection, Text.class).toJSON());
		Person ann = adapt(new LiveName("Ann", "ann@org.example"), Person.class);
		org.json.JSONObject map = new JSONArray(ann.toJSON()).getJSONObject(0);
		assertEquals(Arrays.asList("Ann", "ann@org.example", "work"), Arrays.asList(map.get("displayName"), map.get("id"),
				map.getJSONArray("emails").getJSONObject(0).get("type")));
	}
}
