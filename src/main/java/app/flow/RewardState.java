/*
 * Holds a reward id and a revealed flag read from JSON. "revealed" is read first, so if it is
 * missing both fields stay at their defaults and the error is silently dropped.
 */
package app.flow;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardState {
    public String userRewardId = "";
    public boolean revealed = false;

    public RewardState() {

    }

    public RewardState(JSONObject rewards){
        try {
            this.revealed = rewards.getBoolean("revealed");
            this.userRewardId = rewards.getString("userRewardId");
        } catch (JSONException e){

        }
    }
}
