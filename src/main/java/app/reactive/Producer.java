/*
 * Takes demand that SafeSubscriber forwards from request and setProducer as a count.
 */
package app.reactive;

public interface Producer {    
    void request(long n);
}
