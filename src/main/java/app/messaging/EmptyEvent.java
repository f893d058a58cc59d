/*
 * Response type with no fields beyond those of BaseResponse.
 */
package app.messaging;

public class EmptyEvent extends BaseResponse {
}
