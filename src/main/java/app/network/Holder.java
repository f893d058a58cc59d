/*
 * Mutable box around one object reference; MapUtil.getInto fills one to hand back a looked-up
 * value.
 */
package app.network;

public class Holder {

// 
// Constructor
// 

public Holder(Object value) {
	super();
	setValue(value);
	}

// 
// Value
// 

public Object value;
public Object getValue() { return value; }

public void setValue(Object value) { this.value = value; }
}
