/*
 * Declares PartnerAdapter, an empty class with no members or behaviour.
 */
package com.rd.widget.contactor;

public class PartnerAdapter {}
