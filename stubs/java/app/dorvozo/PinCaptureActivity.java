// Stand-in for the secure PIN-capture screen of the UPI PIN library (not to be had here): it shows
// the transaction and one PIN field at a time under its label, and returns what was typed to the
// ResultReceiver it was given (cancelled on Back).
package app.dorvozo;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PinCaptureActivity extends Activity {
    private final ArrayList<String> values = new ArrayList<>();
    private ArrayList<String> labels;
    private ArrayList<String> lengths;
    private ResultReceiver receiver;
    private TextView label;
    private EditText field;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labels = getIntent().getStringArrayListExtra(DorvoZoManager.EXTRA_LABELS);
        lengths = getIntent().getStringArrayListExtra(DorvoZoManager.EXTRA_LENGTHS);
        receiver = getIntent().getParcelableExtra(DorvoZoManager.EXTRA_RECEIVER);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(DorvoZoManager.EXTRA_TITLE));
        label = new TextView(this);
        field = new EditText(this);
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        Button submit = new Button(this);
        submit.setText("Submit");
        submit.setOnClickListener(v -> next());
        layout.addView(title);
        layout.addView(label);
        layout.addView(field);
        layout.addView(submit);
        setContentView(layout);
        show();
    }

    private void show() {
        int i = values.size();
        label.setText(labels.get(i));
        String length = lengths.get(i);
        field.setFilters(length == null || length.isEmpty() ? new InputFilter[0]
                : new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(length))});
        field.setText("");
        field.requestFocus();
    }

    private void next() {
        values.add(field.getText().toString());
        if (values.size() < labels.size()) {
            show();
            return;
        }
        Bundle data = new Bundle();
        data.putStringArrayList(DorvoZoManager.EXTRA_VALUES, values);
        receiver.send(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        receiver.send(RESULT_CANCELED, null);
        finish();
    }
}
