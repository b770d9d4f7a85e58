/*
 * Plain holder of public fields with no logic; every field except flowType is a string, amount and
 * timestamp included.
 */
package txn;

/** What the PIN capture shows and binds a credential to: the flow and the transaction. */
public class TxnRequest {
    public int flowType;
    public String seqNo;
    public String accountNumber;
    public String note;
    public String payerVa;
    public String bankName;
    public String payeeVa;
    public String payeeName;
    public String amount;
    public String lrn;
    public String timestamp;
}
