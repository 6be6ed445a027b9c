// Stand-in server (see ApiServer): an answer with a failure code (3000 and up for wrong input) and
// the message the app shows.
package standin.server;

public class Fail extends Exception {
    public final int code;

    public Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
