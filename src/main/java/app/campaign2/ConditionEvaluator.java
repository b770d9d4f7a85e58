/*
 * Decides whether an event's properties satisfy a campaign condition, and which campaign names
 * pass over a list of conditions. evaluateCondition accepts only conditions of type
 * COMPOSITE_CODE_EVENT. It turns each PROPERTY filter into a filter holding the string "true" or
 * "false", keeps OPERATOR filters as they are, and passes the resulting sequence to
 * ExpressionEvaluator.evaluate. filterCampaignNames runs that check for each condition and
 * collects the "name" of each one that yields true, in input order.
 */
package app.campaign2;

import app.debug.ExpressionEvaluator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.flow.UserFilter;

import org.json.JSONException;
import org.json.JSONObject;

import so.plotline.insights.Database.DatabaseUtils;

public abstract class ConditionEvaluator {
    /**
     * Throws JSONException when "type" or "propertyFilters" is absent. A PROPERTY filter without a
     * relation, or an OPERATOR filter without an operator, makes the whole condition false; the
     * filter is not just skipped.
     */
    public static Boolean evaluateCondition(JSONObject condition, JSONObject eventProperties) throws JSONException {
        String campaignType = condition.getString("type");
        Boolean result = false;

        if(!campaignType.equals("COMPOSITE_CODE_EVENT")) {
            return result;
        }

        List<UserFilter> filters = UserFilter.parseAll(condition.getJSONArray("propertyFilters"));

        // With no property filters, the condition holds for any event of this type.
        if(filters.size() == 0) return true;

        List<UserFilter> evaluatedFilters = new ArrayList<>();

        for (UserFilter f : filters) {
            // A fresh evaluated filter is built on each pass, but it is added to the list only for
            // PROPERTY filters.
            UserFilter userFilter = new UserFilter("Evaluated", null, null, null, null, null);
            switch (f.type) {
                case "PROPERTY":
                    if(f.relation == null) return result;

                    String propertyValue = null;

                    // A key missing from eventProperties leaves propertyValue null, which EXISTS
                    // reads as false and DOES_NOT_EXIST reads as true.
                    if (eventProperties.has(f.key)) {
                        propertyValue = eventProperties.getString(f.key);
                    }

                    switch (f.relation) {
                        case "EXISTS":
                            userFilter.value = String.valueOf(propertyValue != null);
                            break;
                        case "DOES_NOT_EXIST":
                            userFilter.value = String.valueOf(propertyValue == null);
                            break;
                        case "IS_ONE_OF":
                            if(f.value != null && propertyValue != null) {
                                // The list is split on commas with no trimming: with value "a,b,c"
                                // and property "b", the result is "true", but with "a, b" the
                                // entry is " b" and "b" does not match.
                                List<String> values = Arrays.asList(f.value.split(","));
                                userFilter.value = String.valueOf(f.value != null && values.contains(propertyValue));
                            } else {
                                userFilter.value = String.valueOf(false);
                            }
                            break;
                        case "IS_NOT_ONE_OF":
                            if(f.value != null && propertyValue != null) {
                                List<String> values = Arrays.asList(f.value.split(","));
                                userFilter.value = String.valueOf(f.value != null && !values.contains(propertyValue));
                            } else {
                                // When either side is missing, IS_NOT_ONE_OF counts as satisfied.
                                userFilter.value = String.valueOf(true);
                            }
                            break;
                        case "EQUALS":
                            // A null filter value makes EQUALS false and NOT_EQUALS true whenever
                            // the property is present.
                            userFilter.value = String.valueOf(propertyValue != null && propertyValue.equals(f.value));
                            break;
                        case "NOT_EQUALS":
                            userFilter.value = String.valueOf(propertyValue != null && !propertyValue.equals(f.value));
                            break;
                        case "CONTAINS":
                            userFilter.value = String.valueOf(propertyValue != null && f.value != null && propertyValue.contains(f.value));
                            break;
                        case "DOES_NOT_CONTAIN":
                            userFilter.value = String.valueOf(propertyValue != null && f.value != null && !propertyValue.contains(f.value));
                            break;
                        case "LESS_THAN":
                            // compareValues is read by its sign: negative means less, zero means
                            // equal, positive means greater.
                            userFilter.value = String.valueOf(propertyValue != null && f.value != null && DatabaseUtils.compareValues(propertyValue, f.value) < 0);
                            break;
                        case "LESS_THAN_OR_EQUALS":
                            userFilter.value = String.valueOf(propertyValue != null && f.value != null && DatabaseUtils.compareValues(propertyValue, f.value) <= 0);
                            break;
                        case "GREATER_THAN":
                            userFilter.value = String.valueOf(propertyValue != null && f.value != null && DatabaseUtils.compareValues(propertyValue, f.value) > 0);
                            break;
                        case "GREATER_THAN_OR_EQUALS":
                            userFilter.value = String.valueOf(propertyValue != null && f.value != null && DatabaseUtils.compareValues(propertyValue, f.value) >= 0);
                            break;
                        case "REGEX_MATCH":
                            if(f.value != null && propertyValue != null) {
                                try {
                                    // matches() needs the whole value to match, so "a.c" matches
                                    // "abc" but not "xabc". An invalid pattern throws and yields
                                    // "false".
                                    Pattern pattern = Pattern.compile(f.value);
                                    Matcher matcher = pattern.matcher(propertyValue);

                                    userFilter.value = String.valueOf(matcher.matches());
                                } catch (Exception e) {
                                    userFilter.value = String.valueOf(false);
                                }

                            } else {
                                userFilter.value = String.valueOf(false);
                            }

                            break;
                        default:
                            // An unknown relation yields "true", so it does not restrict the
                            // result.
                            userFilter.value = String.valueOf(true);
                            break;
                    }

                    evaluatedFilters.add(userFilter);

                    break;
                // Filter types other than PROPERTY and OPERATOR match no case and are left out of
                // the expression.
                case "OPERATOR":
                    if(f.operator == null) return result;
                    evaluatedFilters.add(f);
                    break;
            }
        }


        return ExpressionEvaluator.evaluate(evaluatedFilters);
    }

    public static ArrayList<String> filterCampaignNames(ArrayList<JSONObject> eventConditions, JSONObject eventProperties) {
        ArrayList<String> filteredEvents = new ArrayList<>();

        for (JSONObject event : eventConditions) {
            try {
                // A condition that throws JSONException is printed and skipped, and the remaining
                // conditions are still checked.
                if (evaluateCondition(event, eventProperties)) {
                    filteredEvents.add(event.getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return filteredEvents;
    }
}
