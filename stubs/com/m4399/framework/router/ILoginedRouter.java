package com.m4399.framework.router;

/**
 * Stands in for the host's framework: marks a router whose routes need a logged-in user.
 */
public interface ILoginedRouter {
}
