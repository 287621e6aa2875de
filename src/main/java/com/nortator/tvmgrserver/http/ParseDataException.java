/*
 * Checked exception that marks response data as unparsable; RequestSender turns it into result
 * code 4.
 */
package com.nortator.tvmgrserver.http;

public class ParseDataException extends Exception
{
  private static final long serialVersionUID = 1L;
}
