/*
 * measure returns zero for any payload, ignoring its content.
 */
package app.messaging;

public class SizeCalculator{
    public Integer measure(PayloadBase payload){
        return 0;
    }
}
