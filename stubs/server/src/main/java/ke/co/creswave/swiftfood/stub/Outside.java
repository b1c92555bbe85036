// Stand-in for the SwiftFood app's backend, which can't be had here. This file holds plain
// stand-ins for the outside services that backend itself relies on: M-Pesa, the SMS gateway and
// the receipt printer. None of them reaches anything; each writes what it does to stdout.
package ke.co.creswave.swiftfood.stub;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Outside {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Outside() {
    }

    /**
     * Stand-in for M-Pesa (Safaricom's Daraja API). An STK push (Lipa na M-Pesa Online check-out
     * or wallet top-up) is taken as accepted on the phone at once and yields the transaction M-Pesa
     * would confirm. Payments made from a phone's SIM toolkit to the paybill or till reach the
     * backend through POST /api/mpesa/confirmation, shaped like the C2B confirmation M-Pesa sends
     * a real backend; see Backend.mpesaConfirmation.
     */
    static final class Mpesa {

        Backend.Txn stkPush(String phone, double amount, String accountReference) {
            Backend.Txn txn = new Backend.Txn();
            txn.transID = newTransId();
            txn.transAmount = String.format(Locale.ROOT, "%.2f", amount);
            txn.transTime = transTime(new Date());
            txn.msisdn = phone;
            txn.billRefNumber = accountReference;
            System.out.println("[M-Pesa stand-in] STK push KES " + txn.transAmount + " to " + phone
                    + " (account " + accountReference + ") accepted: " + txn.transID);
            return txn;
        }

        static String transTime(Date date) {
            return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
        }

        private static String newTransId() {
            String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ0123456789";
            StringBuilder id = new StringBuilder("S");
            for (int i = 0; i < 9; i++) {
                id.append(chars.charAt(RANDOM.nextInt(chars.length())));
            }
            return id.toString();
        }
    }

    /**
     * Stand-in for the SMS gateway: a message is written to stdout instead of being sent, so a
     * tester can read password-reset codes there.
     */
    static final class SmsGateway {

        void send(String phone, String text) {
            System.out.println("[SMS gateway stand-in] to " + phone + ": " + text);
        }

        static String newCode() {
            return String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        }
    }

    /**
     * Stand-in for the kitchen's receipt printer: the receipt is written to stdout; the caller marks
     * the order printed.
     */
    static final class ReceiptPrinter {

        void print(List<String> lines) {
            System.out.println("[Receipt printer stand-in] ----------------");
            for (String line : lines) {
                System.out.println("[Receipt printer stand-in] " + line);
            }
            System.out.println("[Receipt printer stand-in] ----------------");
        }
    }
}
