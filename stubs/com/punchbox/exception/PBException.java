// Stand-in for the PunchBox ad SDK's error type.
package com.punchbox.exception;

public class PBException extends Exception {
}
