package com.baidu.hi.elveren;

/**
 * Where a posted or encrypted message goes, mapped to ints through swigValue. The values follow
 * the sender's message types: 0 default, 1 public account, 2 batch; anything else is illegal.
 */
public final class MessageDestinationType {
  public final static MessageDestinationType Destination_DEFAULT = new MessageDestinationType("Destination_DEFAULT", 0);
  public final static MessageDestinationType Destination_PUBLIC_ACCOUNT = new MessageDestinationType("Destination_PUBLIC_ACCOUNT");
  public final static MessageDestinationType Destination_BATCH_DEFAULT = new MessageDestinationType("Destination_BATCH_DEFAULT");
  public final static MessageDestinationType Destination_ILLEGAL = new MessageDestinationType("Destination_ILLEGAL");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static MessageDestinationType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MessageDestinationType.class + " with value " + swigValue);
  }

  private MessageDestinationType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MessageDestinationType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private MessageDestinationType(String swigName, MessageDestinationType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static MessageDestinationType[] swigValues = { Destination_DEFAULT, Destination_PUBLIC_ACCOUNT, Destination_BATCH_DEFAULT, Destination_ILLEGAL };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
