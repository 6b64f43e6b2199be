package com.zenvelix.chinese.net;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.Account;
import com.zenvelix.chinese.model.request.InitRequest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** The rule every API call rests on: only error_code 10000 is success. */
public class ApiEnvelopeTest extends AppTestCase {

    /** A successful envelope's account is stored: its token and user id are what later calls send. */
    @Test
    public void accountOfSuccessfulEnvelopeIsStored() {
        Account account = ApiRepository.getInstance().initAccount(InitRequest.buildInitRequest(null)).blockingFirst();

        assertFalse(account.getToken().isEmpty());
        assertEquals(account.getToken(), PandaApplication.getServerToken());
        assertEquals(account.getUser_id(), PandaApplication.getUuid());
    }

    /** Any other code reaches the caller as an ApiException with the server's code and message. */
    @Test
    public void otherCodeBecomesApiExceptionWithServerMessage() {
        try {
            ApiRepository.getInstance().getUserSetting().blockingFirst();
            fail("an anonymous user has no settings");
        } catch (ApiException e) {
            assertEquals(10001, e.getCode());
            assertEquals("Sign in to keep your settings.", e.getMessage());
        }
    }
}
