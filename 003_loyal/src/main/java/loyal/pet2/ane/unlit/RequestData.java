/*
 * Mutable holder of four public string fields, with no behavior.
 */
package loyal.pet2.ane.unlit;

public class RequestData {
    public  String sendTarget;
    public String resultCode;
    public String resultMas;
    public String orderId;
}
