package app.entity;

/**
 * The payload of an issued command; each subclass carries the fields of one command type.
 */
public abstract class ContentEntity {
}
