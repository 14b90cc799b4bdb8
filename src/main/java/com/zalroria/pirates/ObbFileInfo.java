/*
 * Holds a version number and a byte size as mutable static integers.
 */
package com.zalroria.pirates;

public class ObbFileInfo 
{
	public static int version= 265612;
	public static int bytes= 143790922;
}
