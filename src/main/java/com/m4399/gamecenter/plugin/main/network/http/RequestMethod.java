package com.m4399.gamecenter.plugin.main.network.http;

public enum RequestMethod {
    GET, POST
}
