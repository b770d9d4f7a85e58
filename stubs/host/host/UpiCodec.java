// Stand-in for the Dart side's Pigeon classes of the UPI channels: a script's JSON object with an
// "accRefNumber" is sent as a NativeUpiBankAccount (its "allowedCredentials" as
// NativeUpiAllowedCredential), as the Dart side sends it; everything else as PigeonMessageCodec does.
package host;

import app.bridge.NativeUpiAllowedCredential;
import app.bridge.NativeUpiBankAccount;
import app.bridge.PigeonMessageCodec;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpiCodec extends PigeonMessageCodec {
    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value instanceof Map && ((Map<?, ?>) value).containsKey("accRefNumber")) {
            Map<?, ?> a = (Map<?, ?>) value;
            List<NativeUpiAllowedCredential> credentials = new ArrayList<>();
            for (Object c : (List<?>) a.get("allowedCredentials")) {
                Map<?, ?> m = (Map<?, ?>) c;
                credentials.add(new NativeUpiAllowedCredential((String) m.get("subtype"), (String) m.get("dlength"), (String) m.get("type"), (String) m.get("dtype")));
            }
            value = new NativeUpiBankAccount((String) a.get("accRefNumber"), (String) a.get("accountNumber"), (String) a.get("virtualAddress"),
                    (String) a.get("ifsc"), (Boolean) a.get("isMPinSet"), (String) a.get("mmid"), (String) a.get("name"), (String) a.get("accountType"), credentials);
        }
        super.writeValue(stream, value);
    }
}
