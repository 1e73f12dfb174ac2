// Stand-in for the driver app's backend: the Socket.IO events the app emits. Each handler
// gets the signed-in driver and the payload and returns the reply, which the server emits back
// under the same event name (undefined: no reply).
'use strict';

const crypto = require('crypto');
const {
  settings, users, jobs, hails, deliveries, queries, videos, tokens, sockets, disputes, iso,
  newId, round2, num, lower, localDate, miles, minutesFor, hasPosition, distanceTo, companyOf,
  statusOf, isOpen, activeJob, ok, fail, myJob, publicUser, jobView, bookingView, deliveryFare,
  deliveryView, chatView, priceTrip, setFare, upFrontQuote, estimateLeg, trackPoint, takeJob,
  applyStatus, storeSyncedJob, earnings, moveDelivery,
} = require('./model');

const events = {
  // session and profile
  updateProfile(user, d) {
    const keys = ['contactNumber', 'address', 'city', 'state', 'zipCode', 'displayName', 'driverCar', 'driverCarNumber',
      'driverLicenseNumber', 'deviceKey', 'deviceType'];
    for (const k of keys) if (d[k] !== undefined) user[k] = String(d[k]);
    if (d.status) user.status = [String(d.status)];
    return ok('Profile updated', { user: publicUser(user) });
  },
  userInfo(user) { return ok('Profile', { user: publicUser(user) }); },
  signOut(user, d, socket) {
    delete tokens[socket.handshake.query.auth_token];
    setImmediate(() => socket.disconnect(true));
  },
  authentication(user, d) { return tokens[d.token] === user._id ? ok('Authenticated') : fail('Unknown token'); },

  // location, hails, home
  updateLocation(user, d) {
    user.latitude = num(d.latitude);
    user.longitude = num(d.longitude);
    user.bearing = num(d.bearing);
    const job = activeJob(user);
    if (job) trackPoint(job, user.latitude, user.longitude);
    const drivers = Object.values(users).filter(u => u._id !== user._id && u.roles.includes('driver') && u.approved
      && statusOf(u) !== 'offline' && distanceTo(u, user.latitude, user.longitude) <= settings.nearbyRadiusMiles);
    return { drivers: drivers.map(u => ({ _id: u._id, latitude: u.latitude, longitude: u.longitude, bearing: u.bearing || 0, type: u.driverCar })) };
  },
  hailStatus(user) {
    const near = Object.values(hails).filter(h => h.status === 'pending'
      && (!hasPosition(user) || miles(user.latitude, user.longitude, h.latitude, h.longitude) <= settings.nearbyRadiusMiles));
    return ok(near.length + ' hails near you', { hails: near });
  },
  isDriverActiveJob(user) {
    const job = activeJob(user);
    if (!job) return ok('No active job', { isActive: false });
    return ok('You have an active ' + job.jobType + ' job (' + job.jobStatus + '), tap to open it', { isActive: true, jobInfo: jobView(job) });
  },
  getActiveDeliveires(user) {
    const list = Object.values(deliveries).filter(d => d.driver === user._id && ['accepted', 'arrived', 'started', 'completed'].includes(d.status));
    return ok(list.length + ' active deliveries', { deliveries: list.map(deliveryView) });
  },
  getActiveBookings(user) {
    const list = Object.values(jobs).filter(j => j.jobType === 'advance' && j.jobStatus === 'pending' && !j.driver
      && (!j.company || j.company === user.company));
    return ok(list.length + ' bookings', { jobs: list.map(bookingView) });
  },
  nearByDeliveries(user, d) {
    const list = Object.values(deliveries).filter(x => x.status === 'pending' && !x.driver
      && miles(num(d.latitude), num(d.longitude), x.originCoords[1], x.originCoords[0]) <= settings.nearbyRadiusMiles);
    return ok(list.length + ' deliveries near you', { deliveries: list.map(deliveryView) });
  },

  // calls
  driverCallResponse(user, d) {
    const job = jobs[d.jobId] || Object.values(jobs).find(j => j.offeredTo === user._id && j.jobStatus === 'pending');
    if (!job || job.jobStatus !== 'pending' || job.driver) return fail('This request is no longer available');
    const accepted = d.isAccept === true || d.isAccept === 'true' || lower(d.status) === 'accept' || lower(d.status) === 'accepted';
    if (!accepted) {
      job.offeredTo = null;
      return ok('You declined the request', { jobId: job._id });
    }
    let eta = parseFloat(d.etaTime);
    if (isNaN(eta)) eta = Math.ceil(minutesFor(distanceTo(user, job.jobOriginLatitude, job.jobOriginLongitude)));
    // the rider's side: accepts unless the offered ETA is longer than the rider will wait
    const riderAccepts = !(job.riderMaxEtaMinutes && eta > job.riderMaxEtaMinutes);
    if (riderAccepts) {
      takeJob(job, user, 'accepted', d);
      job.etaTime = String(eta);
    } else {
      job.offeredTo = null;
    }
    setTimeout(() => push(user._id, 'clientCallResponse', {
      success: true, jobId: job._id, isAccept: riderAccepts,
      message: riderAccepts ? 'The customer accepted your ETA' : 'The customer declined your offered ETA' }),
    settings.riderResponseDelayMs);
    return ok('Your ETA of ' + eta + ' min was sent to the customer', { jobId: job._id });
  },
  acceptDispatchInformation(user, d) {
    const job = jobs[d.jobId];
    if (!job || !['priority', 'cooperate'].includes(job.jobType)) return fail('Job not found');
    if (job.driver && job.driver !== user._id) return fail('This job has already been taken by another driver');
    if (job.jobStatus !== 'pending') return fail('This job is no longer available');
    takeJob(job, user, d.jobStatus || 'onway', d);
    return ok('Job accepted', { dispatch: jobView(job) });
  },

  // company jobs and the normal-job counterparts
  getDispatchInformation(user, d) {
    const job = myJob(user, d.jobId);
    return job ? ok('Job information', { dispatch: jobView(job) }) : fail('Job not found');
  },
  dispatchInformation(user, d) {
    const job = myJob(user, d.jobId);
    if (!job) return fail('Job not found', { dispatch: { _id: d.jobId, jobStatus: d.jobStatus } });
    const message = applyStatus(job, user, d);
    if (!message) return fail('Unknown job status: ' + d.jobStatus, { dispatch: jobView(job) });
    return ok(message, { jobTag: job.jobStatus, dispatch: jobView(job) });
  },
  getDispatchPaymentInformation(user, d) {
    const job = myJob(user, d.jobId);
    return job ? ok('Payment information', { dispatch: jobView(job) }) : fail('Job not found');
  },
  getJobInformation(user, d) {
    const job = myJob(user, d.jobId);
    return job ? ok('Job information', { job: jobView(job) }) : fail('Job not found');
  },
  information(user, d) {
    const job = myJob(user, d.jobId);
    if (!job) return fail('Job not found', { job: { _id: d.jobId, jobStatus: d.jobStatus } });
    const message = applyStatus(job, user, d);
    if (!message) return fail('Unknown job status: ' + d.jobStatus, { job: jobView(job) });
    return ok(message, { jobTag: job.jobStatus, job: jobView(job) });
  },
  syncOfflineJob(user, d) {
    const job = myJob(user, d.jobId);
    if (!job) return fail('Job not found');
    storeSyncedJob(job, d);
    return ok('Your offline trip has been synced');
  },
  syncEndJob(user, d) {
    const job = myJob(user, d.jobId);
    if (job) storeSyncedJob(job, d);
  },

  // payment, upfront, receipts, disputes
  getJobPaymentInformation(user, d) {
    const job = myJob(user, d.jobId);
    return job ? ok('Payment information', { job: jobView(job) }) : fail('Job not found');
  },
  jobPaymentReceivedByDriver(user, d) {
    const job = myJob(user, d.jobId);
    if (!job) return fail('Job not found');
    applyStatus(job, user, { jobStatus: 'finished', jobPaymentType: d.jobPaymentType });
    return ok('Payment of $' + job.jobFee + ' received by ' + job.jobPaymentType);
  },
  upFrontFare(user, d) {
    const job = myJob(user, d.jobId);
    if (!job) return fail('Job not found');
    if (d.jobTollFee !== undefined && d.jobTollFee !== null) job.jobTollFee = num(d.jobTollFee);
    job.upFrontQuote = upFrontQuote(job);
    const quoted = Object.assign({}, job);
    setFare(quoted, job.upFrontQuote);
    return ok('Upfront fare', { job: jobView(quoted) });
  },
  upFrontPayment(user, d) {
    const job = myJob(user, d.jobId);
    if (!job) return fail('Job not found');
    if (d.jobTollFee !== undefined && d.jobTollFee !== null) job.jobTollFee = num(d.jobTollFee);
    job.upFrontQuote = upFrontQuote(job);
    job.upFront = true;
    job.upFrontPaid = true;
    job.jobPaymentType = d.jobPaymentType;
    setFare(job, job.upFrontQuote);
    return ok('Upfront payment of $' + job.jobFee + ' recorded');
  },
  getJobInvoice(user, d) {
    const job = myJob(user, d.jobId);
    return job ? ok('Invoice', { job: jobView(job) }) : fail('Job not found');
  },
  requestInvoiceEmail(user, d) {
    const job = myJob(user, d.jobId);
    return job ? ok('The invoice for trip ' + job.trackId + ' has been sent to ' + user.email) : fail('Job not found');
  },
  newJobDispute(user, d) {
    const job = myJob(user, d.jobId);
    if (!job) return fail('Job not found');
    if (!d.jobDisputeDescription) return fail('Please describe the problem');
    disputes.push({ _id: newId('dispute'), jobId: job._id, companyId: d.companyId, driver: user._id,
      description: d.jobDisputeDescription, created: iso() });
    return ok('Your request has been sent to support');
  },

  // history and earnings
  jobHistory(user, d) {
    const month = String(d.currentDate || localDate(Date.now())).slice(0, 7);
    // the month's jobs, newest first
    const list = Object.values(jobs).filter(j => j.driver === user._id && j.jobStatus !== 'pending'
      && localDate(j.created).slice(0, 7) === month).sort((a, b) => Date.parse(b.created) - Date.parse(a.created));
    return ok(list.length + ' jobs', { jobs: list.map(j => ({ _id: j._id, trackId: j.trackId || null,
      jobOriginAddress: j.jobOriginAddress || null, jobDestinationAddress: j.jobDestinationAddress || null, created: j.created,
      jobType: j.jobType, jobCancelReason: j.jobCancelReason || null, jobStatus: j.jobStatus })) });
  },
  driverDailyEarnings(user, d) { return earnings(user, d); },
  driverEarnings(user, d) { return earnings(user, d); },

  // payout bank account and card
  findMerchantDriver(user) {
    return user.merchantAccount ? ok('Bank account', { merchantAccount: user.merchantAccount }) : fail('No bank account added yet');
  },
  createMerchantDriver(user, d) { return saveMerchant(user, d, false); },
  updateMerchantDriver(user, d) { return saveMerchant(user, d, true); },
  checkPaymentMethod(user) {
    return ok('Payment method', { isPaymentMethod: !!user.isCard, creditCard: user.creditCard || '',
      clientToken: crypto.randomBytes(24).toString('base64') });
  },
  addDriverCreditCard(user, d) {
    if (!d.paymentMethodNonce) return fail('No payment method was given');
    user.isCard = true;
    user.cardNonce = d.paymentMethodNonce;
    user.creditCard = 'Card ending in ' + String(d.paymentMethodNonce).slice(-4);
    return ok('Your card has been added');
  },

  // fare estimates
  remindFareEstimation(user, d) {
    const fare = d.fare || {}, p = d.passengerNumber;
    const legs = {
      currentToSource: estimateLeg(d.current, d.source, fare, p),
      sourceToDestination: estimateLeg(d.source, d.destination, fare, p),
      destinationToCurrent: estimateLeg(d.destination, d.current, fare, p),
    };
    const all = Object.values(legs);
    const total = { baseFare: num(fare.baseFare), perMile: num(fare.perMile), perMinuteRate: num(fare.perMinuteRate),
      passengerRate: legs.sourceToDestination.passengerRate };
    for (const k of ['totalMiles', 'totalTime', 'totaltMileRate', 'totalMinuteRate']) total[k] = round2(all.reduce((s, l) => s + l[k], 0));
    total.totaltRate = round2(total.baseFare + total.passengerRate + total.totaltMileRate + total.totalMinuteRate);
    return ok('Fare estimated', { fare: Object.assign({ total: total }, legs) });
  },
  driverFareEstimation(user, d) {
    const c = companyOf({ driver: user._id }), f = c.fare;
    const tripMiles = miles(num(d.source.latitude), num(d.source.longitude), num(d.destination.latitude), num(d.destination.longitude));
    const arriveMiles = miles(num(d.current.latitude), num(d.current.longitude), num(d.source.latitude), num(d.source.longitude));
    const p = priceTrip(c, { arriveMiles, tripMiles, minutes: minutesFor(tripMiles), passengers: d.passengerNumber, tip: 0, toll: 0 });
    const passengerRate = Math.max(0, (parseInt(d.passengerNumber, 10) || 1) - 1);
    return ok('Fare estimated', { fare: {
      job: { baseFare: f.baseFare, totalJobMiles: p.tripMiles, totalJobTime: p.minutes, perMinuteRate: f.perMinute,
        totalMinuteRate: p.timeCost, perMile: f.perMile, totalMileRate: p.distanceCost, passengerRate: passengerRate, totalJobRate: p.flat },
      arrive: { totalArriveMiles: round2(arriveMiles), totalArriveTime: round2(minutesFor(arriveMiles)),
        extraArriveMiles: round2(Math.max(0, arriveMiles - f.arriveFreeMiles)), totalArriveFee: p.arriveCost },
      serviceCharge: p.serviceCharge, companyCharge: p.companyCharge, totalFare: p.totalFare } });
  },

  // advance bookings
  acceptBooking(user, d) {
    const job = jobs[d.jobId];
    if (!job || job.jobType !== 'advance' || job.jobStatus !== 'pending' || job.driver) return fail('This booking is no longer available');
    takeJob(job, user, 'Accepted', d);
    return ok('Booking accepted');
  },
  myAdvanceBookings(user) {
    const list = Object.values(jobs).filter(j => j.jobType === 'advance' && j.driver === user._id && isOpen(j));
    return ok(list.length + ' bookings', { jobs: list.map(bookingView) });
  },

  // deliveries
  getDeliveryById(user, d) {
    const x = deliveries[d.deliveryId];
    return x && (x.driver === user._id || !x.driver) ? ok('Delivery', { delivery: deliveryView(x) }) : fail('Delivery not found');
  },
  deliveryInformation(user, d) { return moveDelivery(user, d, d.statusCode); },
  changeDeliveryStatus(user, d) {
    const r = moveDelivery(user, d, d.deliveryStatus);
    return { success: r.success, message: r.message };
  },
  cancelDeliveryByDriver(user, d) { moveDelivery(user, d, 'cancel'); },
  acceptDelivery(user, d) {
    const r = moveDelivery(user, d, 'accept');
    return { success: r.success, message: r.message };
  },
  deliveryHistory(user) {
    const list = Object.values(deliveries).filter(x => x.driver === user._id)
      .sort((a, b) => Date.parse(b.startDate) - Date.parse(a.startDate));
    return ok(list.length ? list.length + ' deliveries' : 'No delivery yet', { deliveries: list.map(deliveryView) });
  },
  deliveryFareReceipt(user, d) {
    const x = deliveries[d.deliveryId];
    return x && x.driver === user._id ? ok('Delivery fare', { fare: deliveryFare(x) }) : fail('Delivery not found');
  },
  newDeliveryDispute(user, d) {
    const x = deliveries[d.deliveryId];
    if (!x || x.driver !== user._id) return fail('Delivery not found');
    if (!d.deliveryDisputeDescription) return fail('Please describe the problem');
    disputes.push({ _id: newId('dispute'), deliveryId: x._id, companyId: d.companyId, driver: user._id,
      description: d.deliveryDisputeDescription, created: iso() });
    return ok('Your request has been sent to support');
  },

  // support queries, videos
  getAllQueries(user) {
    const list = Object.values(queries).filter(q => q.driver === user._id).sort((a, b) => Date.parse(b.created) - Date.parse(a.created));
    return ok(list.length + ' queries', { queries: list.map(q => ({ _id: q._id, subject: q.subject, created: q.created,
      lastMessage: q.messages.length ? q.messages[q.messages.length - 1].message : '' })) });
  },
  newQuery(user, d) {
    if (!d.subject || !d.query) return fail('Subject and query are required');
    const q = { _id: newId('q'), driver: user._id, subject: String(d.subject), created: iso(),
      messages: [{ _id: newId('m'), type: 'Driver', sender: user._id, message: String(d.query), created: iso() }] };
    queries[q._id] = q;
    return ok('Your query has been sent to support', { query: { _id: q._id, subject: q.subject } });
  },
  getQueryMessages(user, d) {
    const q = queries[d.queryId];
    return q && q.driver === user._id ? ok(q.subject, { queryMessages: q.messages.map(chatView) }) : fail('Query not found');
  },
  newQueryMessage(user, d) {
    const q = queries[d.queryId];
    if (!q || q.driver !== user._id) return fail('Query not found');
    if (!d.message) return fail('Message is empty');
    const m = { _id: newId('m'), type: 'Driver', sender: user._id, message: String(d.message), created: iso() };
    q.messages.push(m);
    return ok('Message sent', { queryMessage: chatView(m) });
  },
  getVideoUrls() { return ok(videos.length + ' videos', { videos: videos }); },
};

function saveMerchant(user, d, isUpdate) {
  const f = d.funding || {}, i = d.individual || {}, a = i.address || {};
  const old = user.merchantAccount;
  if (isUpdate && !old) return fail('No bank account to update');
  const accountNumber = String(f.accountNumber || '');
  const ssn = String(i.ssn || '');
  const masked = isUpdate && /^x+\d{4}$/i.test(accountNumber);
  const missing = ['routingNumber', 'accountNumber'].filter(k => !f[k])
    .concat(['firstName', 'lastName', 'dateOfBirth', 'ssn'].filter(k => !i[k]))
    .concat(['streetAddress', 'locality', 'region', 'postalCode'].filter(k => !a[k]));
  if (missing.length) return fail('Missing: ' + missing.join(', '));
  user.merchantAccount = {
    individual: { firstName: i.firstName, lastName: i.lastName, email: i.email || user.email, dateOfBirth: i.dateOfBirth,
      ssnLast4: ssn.slice(-4),
      address: { streetAddress: a.streetAddress, locality: a.locality, region: a.region, postalCode: a.postalCode } },
    funding: { routingNumber: String(f.routingNumber), accountNumberLast4: masked ? old.funding.accountNumberLast4 : accountNumber.slice(-4) },
  };
  user.isBank = true;
  return ok(isUpdate ? 'Your bank account has been updated' : 'Your bank account has been added');
}

function push(userId, event, payload) {
  const s = sockets[userId];
  if (s) s.emit(event, payload);
  return !!s;
}

module.exports = { events, push };
