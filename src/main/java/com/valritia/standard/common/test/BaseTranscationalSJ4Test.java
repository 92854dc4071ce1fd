/*
 * Empty base for Spring JUnit 4 tests that inherits transactional test support, under which each
 * test's transaction is rolled back by default.
 */
package com.valritia.standard.common.test;

import org.junit.runner.RunWith;
import org.springframework.test.context.junit4.AbstractTransactionalJUnit4SpringContextTests;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
public class BaseTranscationalSJ4Test extends
		AbstractTransactionalJUnit4SpringContextTests {

}
