package com.alder;

/**
 * Stand-in for a class of the host program that the keep list com.seltalor.ClassRegistry names.
 * It is not in this code; the list holds only its class literal, so it is empty.
 */
public class AlderComponent {
}
