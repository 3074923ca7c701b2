/*
 * Holder with a public Value; the no-argument constructor leaves it null.
 */
package ch.welvebex.mentalarithmetic.util;

public class Mutable<T> {
	public T Value;
	
	public Mutable(T defaultValue){
		this.Value=defaultValue;
	}
	
	public Mutable() {
		
	}
}
