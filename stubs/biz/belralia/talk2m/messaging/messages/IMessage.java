/*
 * Stand-in for outside code that no registry serves: the message type that ExecutionTimeAspect looks up by name.
 * It holds only what the aspect calls, and lies on the test class path only.
 */
package biz.belralia.talk2m.messaging.messages;

public interface IMessage {

	String toObfuscatedString();
}
