/*
 * Mutable box around one float so a value can be shared and updated; it starts at 0.
 */
package app.network;

public class FloatHolder extends Object {

// 
// Constructor
// 

public FloatHolder(float value) {
	super();
	setValue(value);
	}

public FloatHolder() {
	super();
	}

// 
// Value
// 

private float value;
public float getValue() { return value; }

public void setValue(float value) { this.value = value; }
}
