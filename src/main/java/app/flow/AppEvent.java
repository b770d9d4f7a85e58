/*
 * Holds one named event and its JSON properties, built either from both parts or from an object
 * with a required eventName and optional properties.
 */
package app.flow;

import org.json.JSONObject;

public class AppEvent {
   public String eventName;
   public JSONObject properties = new JSONObject();

   public AppEvent(String eventName, JSONObject properties) {
       this.eventName = eventName;
       this.properties = properties;
   }

   public AppEvent(JSONObject appEventObject) {
       try {
           this.eventName = appEventObject.getString("eventName");
           // Without a properties key the initializer's empty object stays; a missing eventName is
           // printed and leaves both fields as initialized.
           if (appEventObject.has("properties")) this.properties = appEventObject.getJSONObject("properties");
       } catch(Exception e) {
           e.printStackTrace();
       }
   }

}
