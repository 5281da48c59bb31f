/*
 * Sends the offer wall's server calls asynchronously through one shared instance. Each public
 * method builds a request object and attaches a completion callback. That callback passes the
 * response to the response handler and then to the caller's listener. The request is then
 * submitted to the task manager, in most methods right after a create-session request. Ending a
 * session is posted to a static Handler with a delay, so it can be collapsed or cancelled. A
 * static flag links the balance-check and redeem flows, and release defers teardown to a pending
 * end-session message when there is one.
 */
package com.w3i.offerwall.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.common.OnRequestCompletedListener;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.Response;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.communication.requests.ActionTakenRequest;
import com.w3i.offerwall.communication.requests.CTAOfferClickRequest;
import com.w3i.offerwall.communication.requests.CreateSessionRequest;
import com.w3i.offerwall.communication.requests.EndSessionRequest;
import com.w3i.offerwall.communication.requests.GetCTAOffersRequest;
import com.w3i.offerwall.communication.requests.GetDeviceBalanceRequest;
import com.w3i.offerwall.communication.requests.GetFeaturedOfferRequest;
import com.w3i.offerwall.communication.requests.GetHistoryRequest;
import com.w3i.offerwall.communication.requests.GetQualifiedOffersRequest;
import com.w3i.offerwall.communication.requests.RedeemCurrencyRequest;
import com.w3i.offerwall.communication.requests.SaveOfferClickRequest;
import com.w3i.offerwall.interfaces.IServerRequestManager;
import com.w3i.offerwall.interfaces.IServerResponseHandler;
import com.w3i.offerwall.listeners.OnGetCTAOffersCompletedListener;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.listeners.ResponseListener;
import com.w3i.offerwall.maap.MAAPFeaturedOfferRequest;
import com.w3i.offerwall.maap.MAAPSaveOfferClickRequest;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.SharedPreferenceManager;

import java.util.List;

/**
 * 
 *         ServerRequestManager handles calls to the server in an asynchronous manner.
 * 
 */
public class ServerRequestManager implements IServerRequestManager {
	// Singleton instance
	private static ServerRequestManager instance = null;

	/**
	 * endSession overwrites this field on every call, and the end-session callback reads the field
	 * rather than its own argument. A later endSession call therefore replaces whichever listener
	 * an earlier, still pending request will notify. The callback sets it back to null after
	 * notifying.
	 */
	private OnTaskCompletedListener endSessionListener = null; // This will be initialized only if an external
																// caller requires to know if endSession has finished
																// executing

	private IServerResponseHandler responseHandler = null;

	/**
	 * Set only by release. handleEndSession checks it after running the end-session request to
	 * finish the teardown that release put off.
	 */
	private boolean released = false;

	/**
	 * Static guard shared by the get-balance and redeem methods. While it is true, both
	 * getDeviceBalance variants and getDeviceBalanceAndCache return at once without calling any
	 * listener, so an overlapping call is dropped rather than queued.
	 */
	private static boolean deviceBalanceExecuting = false;

	/**
	 * Milliseconds a non-immediate end session waits; a createSession or another endSession inside
	 * this window removes the waiting message.
	 */
	private static final long END_SESSION_DELAY = 2000;
	/**
	 * Message id used both to post the delayed end session and to find or remove it later.
	 */
	private static final int MSG_END_SESSION = 1000;

	/**
	 * This handler delays execution of the end session request, so that repeated end session
	 * calls collapse into a single request and a new session can cancel a pending one.
	 * 
	 */
	private static final Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			try {
				switch (msg.what) {
					case MSG_END_SESSION:
						// The instanceof test also skips a message whose obj is null, so only
						// messages posted by endSession act.
						if (msg.obj instanceof EndSessionRequest) {
							Log.d("ServerRequestManager: Executing EndSession");
							// Goes through the current singleton, whose handleEndSession also
							// completes the teardown if release ran while this message was
							// waiting.
							instance.handleEndSession((EndSessionRequest) msg.obj);
						}

						break;
					default:
						break;
				}
			} catch (final Exception e) {
				Log.e("ServerRequestManager: Unexpected exception while ending session");
				e.printStackTrace();
			}
		}
	};

	/**
	 * Called either straight from endSession when immediate is true or from the delayed message.
	 * The request goes to executeImmediate rather than the executeRequest path the other methods
	 * use.
	 */
	protected void handleEndSession(final EndSessionRequest request) {
		if (request != null) {
			AsyncTaskManager.getInstance().executeImmediate(request);
		}

		// This is the deferred half of release: the network connection manager and the task
		// manager are released and the singleton cleared, so the next getInstance builds a fresh
		// manager.
		if (released) {
			NetworkConnectionManager.release();
			AsyncTaskManager.getInstance().release(false);
			instance = null;
		}
	}

	/**
	 * ServerRequestManager constructor
	 */
	protected ServerRequestManager() {
		// Each instance gets its own response handler, so clearing the singleton also drops the
		// handler.
		responseHandler = new ServerResponseHandler();
	}

	/**
	 * Retrieves the singleton instance of ServerRequestManager
	 * 
	 * @return ServerRequestManager instance
	 */
	public static synchronized ServerRequestManager getInstance() {
		// Lazily creates the instance, and creates it again after release or handleEndSession has
		// set it to null.
		if (instance == null) {
			instance = new ServerRequestManager();
		}

		return instance;
	}

	public void createSession(final OnTaskCompletedListener listener) {
		try {
			// Cancels any end session still waiting out its delay, so a session started inside
			// that window is not closed by the earlier request.
			handler.removeMessages(MSG_END_SESSION);
			final CreateSessionRequest request = new CreateSessionRequest();

			request.setListener(new OnRequestCompletedListener() {

				public void requestCompleted(final boolean succeded, final Response response) {
					// Stays null when the request fails or the handler throws. The listener is
					// reached on every completion path and receives either the response text or
					// null.
					String result = null;

					try {
						if (succeded) {
							result = response.getResponse();
							responseHandler.handleCreateSession(response);
						}
					}
					catch (final Exception e) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing CreateSession request.");
						e.printStackTrace();
					}

					if (listener != null) {
						listener.onTaskCompleted(result);
					}
				}
			});

			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (final Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing CreateSession request.");
			e.printStackTrace();
		}
	}

	public void createSession() {
		createSession(null);
	}

	/**
	 * The listener hears onSuccess only when the request succeeded and the handler returned
	 * normally; a failed request or a thrown exception leads to onFailure.
	 */
	@SuppressWarnings("boxing")
	public void getQualifiedOffers(final Context context,
			final OfferDownloadParams offerDownloadParams,
			final ProcessCompleteListener listener) {
		try {
			final GetQualifiedOffersRequest request = new GetQualifiedOffersRequest();
			request.setDownloadParams(offerDownloadParams);

			request.setListener(new OnRequestCompletedListener() {

				public void requestCompleted(final boolean succeded, final Response response) {
					try {
						if (succeded) {
							responseHandler.handleGetQualifiedOffers(response, context);
							if (listener != null) {
								listener.onSuccess();
							}

							return;
						}
					}
					catch (final Exception e) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetQualifiedOffers request.");
						e.printStackTrace();
					}

					if (listener != null) {
						listener.onFailure();
					}
				}
			});

			// Submits a create-session request first, which also cancels any pending delayed end
			// session.
			createSession();
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (final Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetQualifiedOffers request.");
			e.printStackTrace();
		}
	}

	/**
	 * The listener receives the raw response text on success and null on failure or exception.
	 */
	public void getFeaturedOffer(final Context context, final OnTaskCompletedListener listener) {
		try {
			final GetFeaturedOfferRequest request = new GetFeaturedOfferRequest();

			request.setListener(new OnRequestCompletedListener() {

				public void requestCompleted(final boolean succeded, final Response response) {
					try {
						if (succeded) {
							responseHandler.handleGetFeaturedOffer(response, context);

							if (listener != null) {
								listener.onTaskCompleted(response.getResponse());
							}

							return;
						}
					}
					catch (final Exception e) {
						Log.e("ServerRequestManager: Unexpected exception caught while finalizing GetFeaturedOffer request.",
								e);
					}

					if (listener != null) {
						listener.onTaskCompleted(null);
					}
				}
			});

			createSession();
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (final Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetFeaturedOffer request.");
			e.printStackTrace();
		}
	}

	public void getFeaturedOffer(final Context context) {
		getFeaturedOffer(context, null);
	}

	public void getFeaturedOfferBanner() {
		getFeaturedOfferBanner(null);
	}

	/**
	 * Uses the same request type as getFeaturedOffer but routes the result to the banner handler,
	 * which takes no Context.
	 */
	public void getFeaturedOfferBanner(final OnTaskCompletedListener listener) {
		try {
			final GetFeaturedOfferRequest request = new GetFeaturedOfferRequest();

			request.setListener(new OnRequestCompletedListener() {

				public void requestCompleted(final boolean succeded, final Response response) {
					try {
						if (succeded) {
							responseHandler.handleGetFeaturedOfferBanner(response);

							if (listener != null) {
								listener.onTaskCompleted(response.getResponse());
							}

							return;
						}
					}
					catch (final Exception e) {
						Log.e("ServerRequestManager: Unexpected exception caught while finalizing GetFeaturedOfferBanner request.",
								e);
					}

					if (listener != null) {
						listener.onTaskCompleted(null);
					}
				}
			});

			createSession();
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (final Exception e) {
			Log.e("ServerRequestManager: Unexpected exception caught while executing GetFeaturedOfferBanner request.",
					e);
			e.printStackTrace();
		}
	}

	public void saveOfferClick(final Context context,
			final OfferBasic offer,
			final OnTaskCompletedListener listener) {
		try {
			final SaveOfferClickRequest request = new SaveOfferClickRequest();
			request.setOffer(offer);

			request.setListener(new OnRequestCompletedListener() {

				public void requestCompleted(final boolean succeded, final Response response) {
					try {
						// Also requires a non-null response here. The callback dereferences offer,
						// so a null offer makes this step throw and the listener receives null.
						if (succeded && response != null) {
							responseHandler.handleSaveOfferClick(context, response, offer.getId());
							
							if(listener != null) {
								listener.onTaskCompleted(response.getResponse()) ;
							}

							return ;
						}
					}
					catch (final Exception e) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing SaveOfferClick request.");
						e.printStackTrace();
					}

					if (listener != null) {
						listener.onTaskCompleted(null);
					}
				}
			});

			createSession();
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (final Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing SaveOfferClick request.");
			e.printStackTrace();
		}
	}

	public void saveOfferClick(final Context context, final OfferBasic offer) {
		saveOfferClick(context, offer, null);
	}

	/**
	 * No create-session request is submitted here. On success with no response text the listener
	 * receives an empty string, so it can still tell success apart from failure, which yields
	 * null. If the handler throws, the catch only logs and the listener is not called.
	 */
	public void actionTaken(final String actionURL,
			final Context context,
			final OnTaskCompletedListener listener) {
		try {
			final ActionTakenRequest request = new ActionTakenRequest();
			request.setUrl(actionURL);

			request.setListener(new OnRequestCompletedListener() {

				public void requestCompleted(final boolean succeded, final Response response) {
					try {
						if (succeded) {
							responseHandler.handleActionTaken(response, context);
							
							if(listener != null) {
								listener.onTaskCompleted((response != null && response.getResponse() != null) ? response.getResponse() : "") ;
							}
						}
						else if (listener != null) {
							listener.onTaskCompleted(null) ;
						}
					}
					catch (final Exception e) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing ActionTaken request.");
						e.printStackTrace();
					}
				}
			});

			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (final Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing ActionTaken request.");
			e.printStackTrace();
		}
	}

	public void actionTaken(final String actionURL, final Context context) {
		actionTaken(actionURL, context, null) ;
	}

	/**
	 * Defaults to the delayed form with no listener.
	 */
	public void endSession() {
		endSession(null, false);
	}

	public void endSession(final OnTaskCompletedListener listener, final boolean immediate) {
		try {
			// Set before the request is built, so the listener from the most recent call is the
			// one notified.
			endSessionListener = listener;
			EndSessionRequest request = new EndSessionRequest();

			request.setListener(new OnRequestCompletedListener() {

				public void requestCompleted(final boolean succeded, final Response response) {
					String result = null;

					try {
						if (succeded) {
							responseHandler.handleEndSession(response);
							result = response.getResponse();
						}
					}
					catch (final Exception e) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing EndSession request.");
						e.printStackTrace();
					}

					if (endSessionListener != null) {
						endSessionListener.onTaskCompleted(result);
					}

					endSessionListener = null;
				}
			});

			// Runs preGenerateRequest at call time, before any delay, not when the delayed message
			// fires.
			request.preGenerateRequest();

			// The immediate path skips the Handler entirely, so an end session already waiting
			// there is not removed and can still run later.
			if (immediate) {
				handleEndSession(request);
			}
			else {
				// Removing the earlier message means only the newest end session runs. For
				// example, calls at 0 ms and 1500 ms leave a single request that runs at about
				// 3500 ms.
				handler.removeMessages(MSG_END_SESSION);
				final Message msg = handler.obtainMessage(MSG_END_SESSION);
				msg.what = MSG_END_SESSION;
				msg.obj = request;
				handler.sendMessageDelayed(msg, END_SESSION_DELAY);
			}
		}
		catch (final Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing EndSession request.");
			e.printStackTrace();
		}
	}

	public void getDeviceBalance(final Context context,
			final W3iListener currencyListener,
			final OnTaskCompletedListener listener,
			final boolean showMessages) {
		try {
			// The flag is tested and set without a lock, on the calling thread.
			if (deviceBalanceExecuting) {
				return;
			}

			deviceBalanceExecuting = true;

			final GetDeviceBalanceRequest request = new GetDeviceBalanceRequest();

			request.setListener(new OnRequestCompletedListener() {

				@SuppressWarnings("boxing")
				public void requestCompleted(final boolean succeded, final Response response) {
					boolean getDeviceBalanceStillRunning = false;

					try {
						if (succeded) {
							// The handler's result says whether it started a redeem step. The flag
							// stays true only in that case, and redeemCurrency clears it when its
							// request completes.
							getDeviceBalanceStillRunning = responseHandler.handleGetDeviceBalance(
									response, context, currencyListener, showMessages);
							// The guard stays set only while the redeem step started here runs.
							deviceBalanceExecuting = getDeviceBalanceStillRunning;

							if (listener != null) {
								listener.onTaskCompleted(response.getResponse());
							}

							return;
						}
					}
					catch (final Exception e) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetDeviceBalance request.");
						e.printStackTrace();
						// Makes sure the guard is cleared below even if the handler threw after
						// setting the value to true.
						getDeviceBalanceStillRunning = false;
					}

					if (listener != null) {
						listener.onTaskCompleted(null);
					}

					// Reached only on failure or an exception, where the value is false, so the
					// guard is cleared. The success path returns earlier and leaves the flag set
					// only when a redeem step was started; its completion clears it.
					deviceBalanceExecuting = getDeviceBalanceStillRunning;
				}
			});

			createSession();
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (final Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetDeviceBalance request.");
			e.printStackTrace();
		}
	}

	public void getDeviceBalanceAndCache(final Context context, final ResponseListener listener) {
		try {
			if (deviceBalanceExecuting) {
				return;
			}

			deviceBalanceExecuting = true;
			
			final GetDeviceBalanceRequest request = new GetDeviceBalanceRequest() ;

			request.setListener(new OnRequestCompletedListener() {

				public void requestCompleted(final boolean succeded, final Response response) {
					// Nothing in this method sets this to true, so every direct call to the
					// listener here reports false. A true result can only come from
					// redeemCurrencyAndCache.
					boolean availableBalances = false;

					try {
						if (succeded) {
							final GetDeviceBalanceResponseData deviceBalance = JsonParserFactory
									.getAvailableDeviceBalance(response.getResponse());

							if (deviceBalance != null) {
								final List<Balance> balances = deviceBalance.getBalances();

								// Only a parsed response with at least one balance is stored and
								// redeemed. The early return leaves the guard set, and the redeem
								// callback clears it.
								if (balances != null && balances.size() > 0) {
									// Store balances
									new SharedPreferenceManager(context).storeBalances(response.getResponse());
									
									// Redeem balances
									ServerRequestManager.getInstance().redeemCurrencyAndCache(context, deviceBalance, listener);
									
									return ;
								}
							}
						}
					}
					catch (final Exception e) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetDeviceBalance request.");
						e.printStackTrace();
					}

					// Reached when the request failed, when parsing gave null, when the balance
					// list was null or empty, or when an exception occurred. Each of these clears
					// the guard and reports false.
					deviceBalanceExecuting = false;
					
					if (listener != null) {
						listener.onComplete(availableBalances);
					}
				}
			});

			createSession();
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (final Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetDeviceBalance request.");
			e.printStackTrace();
		}
	}

	/**
	 * No create-session request is submitted; this runs as the second step of
	 * getDeviceBalanceAndCache.
	 */
	public void redeemCurrencyAndCache(final Context context, final GetDeviceBalanceResponseData balance, final ResponseListener listener) {
		try {
			final RedeemCurrencyRequest request = new RedeemCurrencyRequest() ;
			request.setDeviceBalance(balance);
			request.setListener(new OnRequestCompletedListener() {

				public void requestCompleted(final boolean succeded, final Response response) {
					// Cleared first, before any parsing, so even an exception below leaves the
					// guard released.
					deviceBalanceExecuting = false;
					boolean availableBalance = false;
					
					try {
						if (succeded) {
							// Store balance
							RedeemDeviceBalanceResponseData redeemDeviceBalanceResponse = JsonParserFactory.getRedeemDeviceBalance(response.getResponse()) ;
							// The listener hears true only when the redeem response parses; the
							// raw response text, not the parsed object, is what is stored.
							if(redeemDeviceBalanceResponse != null) {
								new SharedPreferenceManager(context).storeRedeemBalance(response.getResponse());
								availableBalance = true ;
							}
						}
					}
					catch (final Exception e) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing RedeemCurrency request.");
						e.printStackTrace();
					}
					
					if(listener != null) {
						listener.onComplete(availableBalance) ;
					}
				}
			});

			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (final Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing RedeemCurrency request.");
			e.printStackTrace();
		}
	}

	public void getDeviceBalance(final Context context,
			final W3iListener currencyListener,
			final boolean showMessages) {
		getDeviceBalance(context, currencyListener, null, showMessages);
	}

	/**
	 * Second step of the getDeviceBalance flow when the response handler starts a redeem. No
	 * create-session request is submitted.
	 */
	public void redeemCurrency(final GetDeviceBalanceResponseData balance,
			final W3iListener currencyListener,
			final Context context,
			final OnTaskCompletedListener listener,
			final boolean showMessages) {
		try {
			final RedeemCurrencyRequest request = new RedeemCurrencyRequest();
			request.setDeviceBalance(balance);

			request.setListener(new OnRequestCompletedListener() {

				public void requestCompleted(final boolean succeded, final Response response) {
					try {
						if (succeded) {
							responseHandler.handleRedeemCurrency(response,
									context,
									currencyListener,
									balance,
									showMessages);

							if (listener != null) {
								listener.onTaskCompleted(response.getResponse());
							}

							// Cleared after the listener returns. If the listener throws, the
							// catch below clears it too, and the listener is then called a second
							// time with null.
							deviceBalanceExecuting = false;

							return;
						}
					}
					catch (final Exception e) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing RedeemCurrency request.");
						e.printStackTrace();
					}

					if (listener != null) {
						listener.onTaskCompleted(null);
					}

					deviceBalanceExecuting = false;
				}
			});

			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (final Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing RedeemCurrency request.");
			e.printStackTrace();
		}
	}

	public void redeemCurrency(final GetDeviceBalanceResponseData balance,
			final W3iListener currencyListener,
			final Context context,
			final boolean showMessages) {
		redeemCurrency(balance, currencyListener, context, null, showMessages);
	}

	public void getHistory(final Context context, final OnTaskCompletedListener listener) {
		try {
			final GetHistoryRequest request = new GetHistoryRequest();

			// The history download parameters are read from HistoryManager when the request is
			// built, not when it runs.
			request.setParams(HistoryManager.getInstance().getDownloadParams());

			request.setListener(new OnRequestCompletedListener() {

				public void requestCompleted(final boolean succeded, final Response response) {
					try {
						if (succeded) {
							responseHandler.handleGetHistory(response);
							if (listener != null) {
								listener.onTaskCompleted(response.getResponse());
							}

							return;
						}
					}
					catch (final Exception e) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing GetHistory request.");
						e.printStackTrace();
					}

					if (listener != null) {
						listener.onTaskCompleted(null);
					}
				}
			});

			createSession();
			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (final Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing GetHistory request.");
			e.printStackTrace();
		}
	}

	public void getCTAOffers(final long offerId, final OnGetCTAOffersCompletedListener listener) {
		try {
			final GetCTAOffersRequest request = new GetCTAOffersRequest();
			request.setOfferId(offerId);
			request.setListener(new OnRequestCompletedListener() {

				public void requestCompleted(final boolean succeded, final Response response) {
					try {
						if (succeded) {
							// On success the listener is handed to the response handler and is not
							// called here. This method calls onCompletion(false, null) only on
							// failure or exception.
							responseHandler.handleGetCTAOffers(response, listener);
							return;

						}
					}
					catch (final Exception e) {
						Log.d("ServerRequestManager.getCTAOffers: Unexpected exception caught in getCTAOffers() OnRequestCompletedListener.");
						e.printStackTrace();
					}

					if (listener != null) {
						listener.onCompletion(false, null);
					}
				}
			});

			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (final Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught in getCTAOffers().");
			e.printStackTrace();
		}
	}

	public void ctaOfferClick(final CTAOffer offer, final OnTaskCompletedListener listener) {
		// Unlike most methods, building and submitting this request is not wrapped in a try, so an
		// exception here reaches the caller.
		final CTAOfferClickRequest request = new CTAOfferClickRequest();
		request.setCTAOffer(offer);

		request.setListener(new OnRequestCompletedListener() {

			public void requestCompleted(final boolean succeded, final Response response) {
				String result = null;

				try {
					if (succeded) {
						// The listener goes to the response handler and is also called below with
						// the response text, or with null if the request failed or the handler
						// threw.
						responseHandler.handleCTAOfferClick(response, listener);

						result = response.getResponse();
					}
				}
				catch (final Exception e) {
					Log.e("ServerRequestManager: Exception caught in ctaOfferClick listener", e);
				}

				if (listener != null) {
					listener.onTaskCompleted(result);
				}

			}
		});

		AsyncTaskManager.getInstance().executeRequest(request);
	}

	public void getMAAPFeaturedOffer(final Context context) {
		// Forwards to getMAAPFeatuedOffer, whose name is spelled that way in this class.
		getMAAPFeatuedOffer(context, null);
	}

	/**
	 * Building and submitting are not wrapped in a try, so exceptions here propagate. The listener
	 * receives the response text on success and null otherwise.
	 */
	public void getMAAPFeatuedOffer(final Context context, final OnTaskCompletedListener listener) {

		final MAAPFeaturedOfferRequest request = new MAAPFeaturedOfferRequest();

		request.setListener(new OnRequestCompletedListener() {

			public void requestCompleted(final boolean succeded, final Response response) {
				String result = null;
				try {
					if (succeded) {
						responseHandler.handleMAAPFeaturedOfferResponse(context, response);
						result = response.getResponse();
					}
				}
				catch (final Exception e) {
					Log.e("ServerRequestManager: Exception caught in listener of getMAAPFeaturedOffer", e);
				}

				if (listener != null) {
					listener.onTaskCompleted(result);
				}
			}
		});

		createSession();

		AsyncTaskManager.getInstance().executeRequest(request);
	}

	public void maapSaveOfferClick(final Context context, final OfferBasic offer) {
		maapSaveOfferClick(context, offer, null);
	}

	public void maapSaveOfferClick(final Context context,
			final OfferBasic offer,
			final OnTaskCompletedListener listener) {
		try {
			final MAAPSaveOfferClickRequest request = new MAAPSaveOfferClickRequest();
			request.setOffer(offer);

			request.setListener(new OnRequestCompletedListener() {

				public void requestCompleted(final boolean succeded, final Response response) {
					String result = null;

					try {
						// A null response is treated like a failure, and the listener receives
						// null.
						if (succeded && response != null) {
							responseHandler.handleMAAPSaveOfferClick(context, response);

							result = response.getResponse();
						}
					}
					catch (final Exception e) {
						Log.d("ServerRequestManager: Unexpected exception caught while finalizing SaveOfferClick request.");
						e.printStackTrace();
					}

					if (listener != null) {
						listener.onTaskCompleted(result);
					}
				}
			});

			createSession();

			AsyncTaskManager.getInstance().executeRequest(request);
		}
		catch (final Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught while executing SaveOfferClick request.");
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to the task manager's executeTasks.
	 */
	public void executePendingRequests() {
		AsyncTaskManager.getInstance().executeTasks();
	}

	public void release() {
		try {
			// Set before the check below, so a pending end-session message that fires later sees
			// it and finishes the teardown in handleEndSession.
			released = true;

			// When an end session is still waiting, queued requests are cancelled but the task
			// manager and the singleton stay alive so that message can still run. Otherwise the
			// task manager is released and the singleton cleared now, and the network connection
			// manager is not released.
			if (handler.hasMessages(MSG_END_SESSION)) {
				AsyncTaskManager.cancelRequests();
			}
			else {
				AsyncTaskManager.getInstance().release();
				instance = null;
			}
		}
		catch (Exception e) {
			Log.d("ServerRequestManager: Unexpected exception caught while releasing the manager.");
			e.printStackTrace();
		}
	}
}
