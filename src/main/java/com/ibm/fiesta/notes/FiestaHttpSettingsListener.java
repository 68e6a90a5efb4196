/*
 * Reacts to web container HTTP setting changes by pulling the port and address out of the changes
 * dictionary and handing them to the subclass through setPort and setHost. Only modifications are
 * handled; additions and removals are ignored. When the scheme is not "http", or a value is
 * missing or has an unexpected type, a warning key is logged and that setter is skipped. A
 * subclass may therefore see one setter called without the other.
 */
package com.ibm.fiesta.notes;

import com.ibm.fiesta.notes.internal.FiestaPlugin;
import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;

import java.util.Dictionary;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class FiestaHttpSettingsListener implements HttpSettingListener {

    private Logger logger;

    public FiestaHttpSettingsListener() {
        logger = FiestaPlugin.getLogger();
    }

    /**
     * Notification of additional settings. This method will be called when new
     * http settings are provided.
     * 
     * @param key
     *            the key indicating which http settings to listen to (i.e. the
     *            keys in the maps)
     * @param changes
     *            the changes that have been made to the old http settings
     */
    public void settingsAdded(String key, Dictionary changes) {
        //Ignored
    }

    public void settingsModified(String key, Dictionary changes) {

        if ("http".equals(changes.get("http.scheme"))) {
            Object port = changes.get("http.port");
            if (port != null) {
                // The port may arrive as an array, in which case only its first element is used.
                // An empty array calls no setter and logs nothing.
                if (port instanceof Integer[]) {
                    Integer[] ports = (Integer[]) port;
                    if (ports.length > 0) {
                        setPort(ports[0]);
                    }
                } else if (port instanceof Integer) {
                    setPort((Integer) port);
                } else {
                    if (logger.isLoggable(Level.WARNING)) {
                        // The logged text is a message key, not a sentence. isLoggable is checked
                        // first, so nothing is done when WARNING is disabled.
                        logger.log(Level.WARNING, "war.httpsettings.port.type");
                    }
                }

            } else {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.log(Level.WARNING, "war.httpsettings.port.null");
                }
            }
            // Extract the hostname from the changes dictionary.
            Object hostname = changes.get("http.address");
            if (hostname != null) {
                if (hostname instanceof String) {
                    String host = (String) hostname;
                    // The special address "ALL" is passed on as the LOCALHOST value; any other
                    // string goes through unchanged.
                    if ("ALL".equals(host)) {
                        host = LOCALHOST;
                    }
                    setHost(host);
                }
                else {
                    if (logger.isLoggable(Level.WARNING)) {
                        logger.log(Level.WARNING, "war.httpsettings.host.type");
                    }
                        
                }
            } 
              else {
                if (logger.isLoggable(Level.WARNING))
                    logger.log(Level.WARNING, "war.httpsettings.host.null"); 
            }
            } 
            else {
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, "war.httpsettings.httpscheme");
        }
    }

    public void settingsRemoved(String key) {
        //Ignored
    }

    private static final String LOCALHOST = "localhost"; 

    /**
     * Called at most once per modification, with the first port found in the changes.
     */
    protected abstract void setPort(int port);

    protected abstract void setHost(String host);

}
