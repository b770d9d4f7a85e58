/*
 * Evaluates a postfix list of filter entries to one boolean. Operand entries are pushed on a
 * stack. Each OPERATOR entry pops two of them, combines their value strings with AND or OR, and
 * pushes the result back. Empty or malformed input yields false.
 */
package app.debug;

import app.flow.UserFilter;

import java.util.List;
import java.util.Stack;

public abstract class ExpressionEvaluator {
    // Evaluates a postfix list of boolean operands and AND/OR operators.
    public static boolean evaluate(List<UserFilter> expression) {
        Stack<UserFilter> stack = new Stack<>();
        if (expression.size() == 0) {
            return false;
        }
        for (UserFilter item : expression) {
            if (isOperator(item)) {
                // An operator needs two operands below it, so [true, AND] returns false.
                if (stack.size() < 2) {
                   return false;
                }
                UserFilter operand2 = stack.pop();
                UserFilter operand1 = stack.pop();
                String value;
                boolean right;
                boolean left;
                switch (item.operator) {
                    case "AND":
                        right = Boolean.parseBoolean(operand2.value);
                        left = Boolean.parseBoolean(operand1.value);
                        value = String.valueOf(right && left);
                        break;
                    case "OR":
                        right = Boolean.parseBoolean(operand2.value);
                        left = Boolean.parseBoolean(operand1.value);
                        value = String.valueOf(right || left);
                        break;
                    default: return false;
                }
                // The result is wrapped as an entry so that later operators read it through value,
                // like any operand.
                stack.push(new UserFilter("Evaluated", null, null, null, value, null));
            } else {
                stack.push(item);
            }
        }

        // Leftover operands, as in [true, true], leave two entries on the stack and give false.
        if (stack.size() == 1) {
            UserFilter result = stack.pop();
            // Only lowercase true or false is accepted here, while operands above are parsed
            // case-insensitively.
            if (result.value == null || !(result.value.equals("true") || result.value.equals("false"))) {
                return false;
            }
            return Boolean.parseBoolean(result.value);
        }
        return false;
    }

    public static boolean isOperator(UserFilter item) {
        return item.type.equals("OPERATOR");
    }
}
