/*
 * Contract for receiving a gadget security token result as JSON message data.
 */
package com.ibm.fiesta.notes.security;

import org.apache.commons.json.JSONObject;

public interface GadgetSecurityTokenCallback {
  void executeTokenCallback(JSONObject messageData);
}
