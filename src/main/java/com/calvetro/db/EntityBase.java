package com.calvetro.db;

public class EntityBase {
}
