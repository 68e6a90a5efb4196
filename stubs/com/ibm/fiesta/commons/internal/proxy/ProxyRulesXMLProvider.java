/*
 * Stand-in for the commons proxy rules provider. Its own plain format: the rules are the values of
 * the item Rules of the document keyed "proxy" in the view ProxyRules of the database getDBName
 * names, each "allow <glob>" or "deny <glob>" (see client.properties).
 */
package com.ibm.fiesta.commons.internal.proxy;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;

public abstract class ProxyRulesXMLProvider {

	public abstract String getDBName() throws NotesException;

	public List<String> getRules() throws NotesException {
		Document doc = NotesFactory.createSession().getDatabase("", getDBName()).getView("ProxyRules").getDocumentByKey("proxy", true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		List<String> rules = new ArrayList<String>();
		if (doc != null) {
			for (Object rule : doc.getItemValue("Rules")) { //$NON-NLS-1$
				rules.add(rule.toString().trim());
			}
		}
		return rules;
	}
}
