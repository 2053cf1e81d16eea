/*
 * Reuses ModernInputActivityB unchanged under a separate activity name.
 */
package com.example.gjb.itelxon;

public class ModernInputActivityC extends ModernInputActivityB {

}
