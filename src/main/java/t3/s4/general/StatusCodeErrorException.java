/*
 * Checked exception that carries an integer status code, with or without a message, read back
 * through getStatusCode.
 */
package t3.s4.general;

public class StatusCodeErrorException extends Exception {

    private int statuscode = 0;

    public StatusCodeErrorException(int code){
        super();
        statuscode = code;
    }
    public StatusCodeErrorException(int code,String message){
        super(message);
        statuscode = code;
    }

    public int getStatusCode(){
        return statuscode;
    }

}
