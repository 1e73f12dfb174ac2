// Stand-in for the driver app's backend: its data in memory (seeded from seed.json, or the file
// named by env SEED), the JSON views the app reads, fares and the job life cycle.
'use strict';

const crypto = require('crypto');
const fs = require('fs');
const path = require('path');

const SEED = process.env.SEED || path.join(__dirname, 'seed.json');

// ---------------------------------------------------------------- state

const seed = resolveTimes(JSON.parse(fs.readFileSync(SEED, 'utf8')));
const settings = seed.settings;
const version = seed.version;
const companies = byId(seed.companies);
const users = byId(seed.users);
const jobs = byId(seed.jobs);
const hails = byId(seed.hails);
const deliveries = byId(seed.deliveries);
const queries = byId(seed.queries);
const videos = seed.videos;
const tokens = {};   // token -> user id
const sockets = {};  // user id -> connected socket
const files = {};    // upload id -> { type, data }
const disputes = [];

// 1x1 grey PNG, the picture of seeded accounts
const PLACEHOLDER_PNG = Buffer.from(
  'iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==', 'base64');

// an account without a picture of its own gets the placeholder
function giveAvatar(u) {
  files['avatar-' + u._id] = { type: 'image/png', data: PLACEHOLDER_PNG };
  u.profileImageURL = './uploads/avatar-' + u._id;
}
for (const u of Object.values(users)) if (!u.profileImageURL) giveAvatar(u);
for (const job of Object.values(jobs)) {
  job.arriveMiles = job.arriveMiles || 0;
  job.tripMiles = job.tripMiles || 0;
  if (job.trip) replayTrip(job);
  if (job.jobStatus === 'cancelled') job.jobCancelled = { time: job.created, coords: [job.jobOriginLongitude, job.jobOriginLatitude] };
}

function byId(list) {
  const map = {};
  for (const item of list || []) map[item._id] = item;
  return map;
}

// "now", "now-2d", "now+1d+2h", "now-30m" become ISO times
function resolveTimes(value) {
  if (typeof value === 'string') {
    const m = /^now((?:[+-]\d+[dhm])*)$/.exec(value);
    if (!m) return value;
    let t = Date.now();
    for (const part of m[1].match(/[+-]\d+[dhm]/g) || []) {
      const n = parseInt(part, 10);
      t += n * { d: 86400000, h: 3600000, m: 60000 }[part.slice(-1)];
    }
    return new Date(t).toISOString();
  }
  if (Array.isArray(value)) return value.map(resolveTimes);
  if (value && typeof value === 'object') {
    for (const k of Object.keys(value)) value[k] = resolveTimes(value[k]);
  }
  return value;
}

// A seeded finished job: its phase times follow from the recorded trip, its fare is computed.
function replayTrip(job) {
  const t = job.trip;
  const origin = [job.jobOriginLongitude, job.jobOriginLatitude];
  const dest = [job.jobDestinationLongitude, job.jobDestinationLatitude];
  const accepted = Date.parse(job.created);
  const arrived = accepted + Math.round(t.arriveMiles / settings.averageSpeedMph * 60) * 60000;
  const started = arrived + t.waitMinutes * 60000;
  const completed = started + t.tripMinutes * 60000;
  job.jobAccepted = { time: iso(accepted), coords: origin };
  job.jobArrived = { time: iso(arrived), coords: origin };
  job.jobStarted = { time: iso(started), coords: origin };
  job.jobCompleted = { time: iso(completed), coords: dest };
  job.jobFinished = { time: iso(completed + 60000), coords: dest };
  job.arriveMiles = t.arriveMiles;
  job.tripMiles = t.tripMiles;
  job.jobTip = t.tip;
  job.jobTollFee = t.toll;
  computeFare(job);
  delete job.trip;
}

// ---------------------------------------------------------------- helpers

function iso(t) { return new Date(t === undefined ? Date.now() : t).toISOString(); }
function newId(prefix) { return prefix + '-' + crypto.randomBytes(6).toString('hex'); }
function round2(x) { return Math.round((Number(x) || 0) * 100) / 100; }
function num(x) { const n = parseFloat(x); return isNaN(n) ? 0 : n; }
function lower(s) { return String(s || '').toLowerCase(); }
function localDate(t) {
  const d = new Date(t);
  return d.getFullYear() + '-' + String(d.getMonth() + 1).padStart(2, '0') + '-' + String(d.getDate()).padStart(2, '0');
}

function miles(lat1, lng1, lat2, lng2) {
  const rad = Math.PI / 180;
  const dLat = (lat2 - lat1) * rad, dLng = (lng2 - lng1) * rad;
  const a = Math.sin(dLat / 2) ** 2 + Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.sin(dLng / 2) ** 2;
  return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
}
function minutesFor(distanceMiles) { return distanceMiles / settings.averageSpeedMph * 60; }
function minutesBetween(a, b) {
  if (!a || !b || !a.time || !b.time) return 0;
  return Math.max(0, Math.floor((Date.parse(b.time) - Date.parse(a.time)) / 60000));
}
function hasPosition(u) { return typeof u.latitude === 'number' && typeof u.longitude === 'number'; }
function distanceTo(u, lat, lng) { return hasPosition(u) ? miles(u.latitude, u.longitude, lat, lng) : Infinity; }
function findUserByEmail(email) {
  return Object.values(users).find(u => lower(u.email) === lower(String(email || '').trim()));
}
function companyOf(item) {
  return companies[item.company] || companies[(users[item.driver] || {}).company] || Object.values(companies)[0];
}
function statusOf(u) { return (u.status || ['offline'])[0]; }

const TERMINAL = ['finished', 'cancelled', 'driverjobcancelled', 'clientjobcancelled', 'jobfinish', 'upfrontjobfinish'];
function isOpen(job) { return !TERMINAL.includes(lower(job.jobStatus)); }
// the job the driver is working on now (an accepted advance booking waits for its day)
function activeJob(user) {
  return Object.values(jobs).find(j => j.driver === user._id && isOpen(j)
    && j.jobStatus !== 'pending' && !(j.jobType === 'advance' && j.jobStatus === 'Accepted'));
}

function ok(message, extra) { return Object.assign({ success: true, message: message }, extra || {}); }
function fail(message, extra) { return Object.assign({ success: false, message: message }, extra || {}); }
function myJob(user, jobId) { const j = jobs[jobId]; return j && j.driver === user._id ? j : null; }

// ---------------------------------------------------------------- views (JSON the app reads)

function publicUser(u) {
  const c = companies[u.company];
  return {
    _id: u._id, email: u.email, firstName: u.firstName, lastName: u.lastName,
    displayName: u.displayName || (u.firstName + ' ' + u.lastName), roles: u.roles, status: u.status || ['offline'],
    contactNumber: u.contactNumber, address: u.address, city: u.city, state: u.state, zipCode: u.zipCode,
    driverLicenseNumber: u.driverLicenseNumber, driverCar: u.driverCar, driverCarNumber: u.driverCarNumber,
    driverCarColor: u.driverCarColor, driverCarModel: u.driverCarModel,
    driverCompany: c ? { _id: c._id, displayName: c.displayName } : null,
    profileImageURL: u.profileImageURL, isBank: !!u.isBank, isCard: !!u.isCard, rating: u.rating || 0,
  };
}
function personView(u) {
  if (!u) return null;
  return { _id: u._id, displayName: publicUser(u).displayName, profileImageURL: u.profileImageURL, contactNumber: u.contactNumber };
}
function driverView(u) {
  if (!u) return null;
  const p = publicUser(u);
  return {
    _id: u._id, displayName: p.displayName, driverCompany: p.driverCompany, driverCarNumber: u.driverCarNumber,
    driverCar: u.driverCar, profileImageURL: u.profileImageURL, driverCarColor: u.driverCarColor, driverCarModel: u.driverCarModel,
  };
}

const INTERNAL_JOB_KEYS = ['company', 'offeredTo', 'riderMaxEtaMinutes', 'lastPoint', 'arriveMiles', 'tripMiles',
  'upFrontPaid', 'upFrontQuote'];
function jobView(job) {
  const c = companyOf(job);
  const v = Object.assign({}, job);
  for (const k of INTERNAL_JOB_KEYS) delete v[k];
  v.client = personView(users[job.client]);
  v.driver = driverView(users[job.driver]);
  v.fare = job.fare || { baseFare: c.fare.baseFare, perMile: c.fare.perMile, perMinute: c.fare.perMinute, perMinuteRate: c.fare.perMinute, priceUnit: '$', distanceUnit: 'miles' };
  v.formula = c.formula;
  v.upFront = !!job.upFront;
  v.handsOnAssistance = !!job.handsOnAssistance;
  return v;
}
function bookingView(job) {
  const client = users[job.client];
  const keys = ['_id', 'jobOriginAddress', 'jobDestinationAddress', 'jobCarType', 'jobCancelBy', 'etaTime', 'jobCancelReason',
    'jobStatus', 'jobFee', 'jobWaitTime', 'jobDestinationLatitude', 'jobDestinationLongitude', 'jobOriginLatitude',
    'jobOriginLongitude', 'jobType', 'passengerNumber', 'jobCompleteTime', 'jobPickUpTime', 'jobStartTime', 'created'];
  const v = { __v: 0, jobTip: job.jobTip || 0 };
  for (const k of keys) v[k] = job[k] === undefined ? null : job[k];
  // an open booking's drop-off time is the pickup time plus the expected driving time
  if (!v.jobCompleteTime && job.jobPickUpTime) v.jobCompleteTime = iso(Date.parse(job.jobPickUpTime) + 60000
    * minutesFor(miles(job.jobOriginLatitude, job.jobOriginLongitude, job.jobDestinationLatitude, job.jobDestinationLongitude)));
  v.client = client ? { _id: client._id, latitude: job.jobOriginLatitude, longitude: job.jobOriginLongitude,
    displayName: personView(client).displayName, profileImageURL: client.profileImageURL } : null;
  return v;
}
function deliveryFare(d) {
  const f = companyOf(d).delivery;
  const distance = miles(d.originCoords[1], d.originCoords[0], d.destinationCoords[1], d.destinationCoords[0]);
  const extraMile = Math.max(0, distance - f.includedMiles);
  const extraMileCost = extraMile * f.perExtraMileCharge;
  return { priceUnit: '$', baseFare: f.baseFare, extraMile: round2(extraMile), perExtraMileCharge: f.perExtraMileCharge,
    extraMileCost: round2(extraMileCost), totalFare: round2(f.baseFare + extraMileCost) };
}
function deliveryView(d) {
  const v = Object.assign({}, d);
  delete v.company;
  delete v.image;
  v.client = personView(users[d.client]);
  v.driver = driverView(users[d.driver]);
  v.fare = deliveryFare(d);
  return v;
}
function chatView(m) {
  const sender = typeof m.sender === 'string' ? personView(users[m.sender]) : m.sender;
  return { _id: m._id, type: m.type, sender: sender, message: m.message, created: m.created };
}

// ---------------------------------------------------------------- fares

// Prices a trip with the company's fare data: base + extra passengers + pickup beyond the free
// miles + miles + minutes, at least the minimum fare; the company's intake and the service charge
// come off the fare; the booking charge grosses the amount up for card processing.
function priceTrip(c, t) {
  const f = c.fare, fm = c.formula;
  const arriveCost = Math.max(0, t.arriveMiles - f.arriveFreeMiles) * f.arrivePerMile;
  const distanceCost = t.tripMiles * f.perMile;
  const timeCost = t.minutes * f.perMinute;
  const extraPassengers = Math.max(0, (parseInt(t.passengers, 10) || 1) - 1);
  const flat = Math.max(f.minimumFare, f.baseFare + extraPassengers + arriveCost + distanceCost + timeCost);
  const serviceCharge = flat > fm.serviceMinimumLimit ? fm.serviceCharge * flat / 100 : fm.serviceMinimumCharge;
  const gross = flat + t.tip + t.toll;
  const bookingCharge = (gross + 0.30) / 0.971 - gross;
  return {
    arriveCost: round2(arriveCost), distanceCost: round2(distanceCost), timeCost: round2(timeCost), flat: round2(flat),
    companyCharge: round2(num(fm.companyInTake) * flat / 100), serviceCharge: round2(serviceCharge),
    bookingCharge: round2(bookingCharge), bookingServiceCharge: round2(bookingCharge + serviceCharge),
    totalFare: round2(flat + t.toll), tripMiles: round2(t.tripMiles), minutes: Math.round(t.minutes),
  };
}

function setFare(job, p) {
  const f = companyOf(job).fare;
  Object.assign(job, {
    jobFlatFee: p.flat, totalFare: p.totalFare, jobFee: p.totalFare.toFixed(2), companyCharge: p.companyCharge,
    serviceCharge: p.serviceCharge, bookingCharge: p.bookingCharge, bookingServiceCharge: p.bookingServiceCharge,
    totalMile: p.tripMiles, distance: p.tripMiles, jobMinutes: p.minutes, jobTotalTime: p.timeCost,
    isRoundedOff: p.bookingCharge > 0, roundedOffMsg: 'Includes a card processing charge of $' + p.bookingCharge.toFixed(2),
  });
  job.fare = {
    success: true, message: 'Fare computed', priceUnit: '$', distanceUnit: 'miles', baseFare: f.baseFare,
    perMile: f.perMile, perMinute: f.perMinute, perMinuteRate: f.perMinute, totalMile: p.tripMiles, distance: p.distanceCost,
    totalMinuteRate: p.timeCost, timeDuration: p.minutes + (p.minutes === 1 ? ' min' : ' mins'), jobTip: job.jobTip || 0,
    jobFee: p.totalFare, totalFare: p.totalFare, bookingServiceCharge: p.bookingServiceCharge,
  };
  job.jobArrived = Object.assign({}, job.jobArrived, { cost: p.arriveCost, distance: round2(job.arriveMiles) });
}

// Pickup miles beyond the free ones are charged.
function arriveCost(job) {
  const f = companyOf(job).fare;
  return round2(Math.max(0, job.arriveMiles - f.arriveFreeMiles) * f.arrivePerMile);
}

// Fare of a trip that has ended, from its recorded distances and phase times.
function computeFare(job) {
  if (job.upFrontPaid && job.upFrontQuote) return setFare(job, job.upFrontQuote);
  const wait = minutesBetween(job.jobArrived, job.jobStarted);
  job.jobWaitTime = String(wait);
  setFare(job, priceTrip(companyOf(job), {
    arriveMiles: job.arriveMiles, tripMiles: job.tripMiles, minutes: wait + minutesBetween(job.jobStarted, job.jobCompleted),
    passengers: job.passengerNumber, tip: num(job.jobTip), toll: num(job.jobTollFee),
  }));
}

// Up-front quote: pickup to destination by straight line at the assumed speed.
function upFrontQuote(job) {
  const d = miles(job.jobOriginLatitude, job.jobOriginLongitude, job.jobDestinationLatitude, job.jobDestinationLongitude);
  return priceTrip(companyOf(job), { arriveMiles: job.arriveMiles, tripMiles: d, minutes: minutesFor(d),
    passengers: job.passengerNumber, tip: num(job.jobTip), toll: num(job.jobTollFee) });
}

// One leg of a fare estimate with the parameters the driver sent.
function estimateLeg(from, to, fare, passengers) {
  const totalMiles = miles(num(from.latitude), num(from.longitude), num(to.latitude), num(to.longitude));
  const totalTime = minutesFor(totalMiles);
  const passengerRate = Math.max(0, (parseInt(passengers, 10) || 1) - 1);
  const leg = { baseFare: num(fare.baseFare), perMile: num(fare.perMile), perMinuteRate: num(fare.perMinuteRate),
    totalMiles: round2(totalMiles), totalTime: round2(totalTime), passengerRate: passengerRate,
    totaltMileRate: round2(totalMiles * num(fare.perMile)), totalMinuteRate: round2(totalTime * num(fare.perMinuteRate)) };
  leg.totaltRate = round2(leg.baseFare + passengerRate + leg.totaltMileRate + leg.totalMinuteRate);
  return leg;
}

// ---------------------------------------------------------------- job life cycle

// A position report while on a job: the distance since the last point counts as pickup miles
// before arrival and as trip miles once the trip has started.
function trackPoint(job, lat, lng) {
  lat = parseFloat(lat); lng = parseFloat(lng);
  if (isNaN(lat) || isNaN(lng)) return;
  if (job.lastPoint) {
    const d = miles(job.lastPoint.latitude, job.lastPoint.longitude, lat, lng);
    const s = lower(job.jobStatus);
    if (s === 'accepted' || s === 'onway') job.arriveMiles += d;
    else if (s === 'started' || s === 'charged' || s === 'startjob') job.tripMiles += d;
  }
  job.lastPoint = { latitude: lat, longitude: lng };
}

function phase(user, data) {
  const lat = data.latitude !== undefined ? num(data.latitude) : user.latitude;
  const lng = data.longitude !== undefined ? num(data.longitude) : user.longitude;
  return { time: iso(), coords: [lng, lat] };
}

function takeJob(job, user, status, data) {
  job.driver = user._id;
  job.offeredTo = null;
  job.jobLastStatus = job.jobStatus;
  job.jobStatus = status;
  job.jobAccepted = phase(user, data);
  job.lastPoint = null;
  trackPoint(job, job.jobAccepted.coords[1], job.jobAccepted.coords[0]);
}

// A status the driver reports for a normal or company job; returns the message for the reply,
// or null for a status it does not know.
function applyStatus(job, user, data) {
  const status = String(data.jobStatus || '');
  if (data.latitude !== undefined) trackPoint(job, data.latitude, data.longitude);
  const at = phase(user, data);
  const previous = job.jobLastStatus;
  job.jobLastStatus = job.jobStatus;
  switch (lower(status)) {
    case 'onway': case 'accepted':
      job.jobStatus = status;
      return 'You are on your way to the pickup';
    case 'arrived': case 'arrive':
      job.jobStatus = 'arrived';
      job.jobArrived = Object.assign(at, { distance: round2(job.arriveMiles), cost: arriveCost(job) });
      return 'The passenger has been told that you have arrived';
    case 'started': case 'startjob':
      job.jobStatus = 'started';
      job.jobStarted = at;
      return 'The trip has started';
    case 'completed':
      if (data.jobTollFee !== undefined) job.jobTollFee = num(data.jobTollFee);
      job.jobStatus = 'completed';
      job.jobCompleted = at;
      job.jobCompleteTime = at.time;
      computeFare(job);
      return 'The trip has ended, fare $' + job.jobFee;
    case 'finished': case 'upfrontjobfinish': case 'jobfinish':
      if (!job.jobCompleted) {
        job.jobCompleted = at;
        job.jobCompleteTime = at.time;
        computeFare(job);
      }
      job.jobStatus = 'finished';
      job.jobFinished = at;
      if (data.jobPaymentType) job.jobPaymentType = data.jobPaymentType;
      if (data.rating !== undefined) job.rating = num(data.rating);
      if (data.signatureImage) job.signatureImage = data.signatureImage;
      if (data.comment) job.comment = data.comment;
      return 'The job is finished';
    case 'cancelled': case 'driverjobcancelled':
      job.jobStatus = status;
      job.jobCancelReason = data.jobCancelReason || '';
      job.jobCancelBy = data.jobCancelBy || 'driver';
      job.jobCancelled = at;
      return 'The job has been cancelled';
    default:
      job.jobLastStatus = previous;
      return null;
  }
}

// The offline trip meter's result replaces the server's own record.
function storeSyncedJob(job, d) {
  const phaseOf = p => p ? Object.assign({}, p, { distance: num(p.distance), cost: num(p.cost),
    coords: (p.coords || []).map(num) }) : undefined;
  const c = companyOf(job).fare;
  Object.assign(job, {
    jobStatus: d.jobStatus || job.jobStatus, jobLastStatus: d.jobLastStatus, jobWaitTime: String(d.jobWaitTime || 0),
    jobMinutes: num(d.jobMinutes), jobTotalTime: num(d.jobTotalTime), jobTollFee: num(d.jobTollFee),
    serviceCharge: num(d.serviceCharge), bookingCharge: num(d.bookingCharge), bookingServiceCharge: num(d.bookingServiceCharge),
    companyCharge: num(d.companyCharge), totalFare: round2(d.jobFee), jobFee: round2(d.jobFee).toFixed(2),
    jobFlatFee: num(d.jobFlatFee), distance: num(d.distance), totalMile: num(d.distance), synced: true,
    jobAccepted: phaseOf(d.jobAccepted), jobArrived: phaseOf(d.jobArrived), jobStarted: phaseOf(d.jobStarted),
    jobCompleted: phaseOf(d.jobCompleted), jobFinished: phaseOf(d.jobFinished),
  });
  if (d.signatureImage) job.signatureImage = d.signatureImage;
  if (d.comment) job.comment = d.comment;
  if (d.rating !== undefined) job.rating = num(d.rating);
  job.fare = { success: true, priceUnit: '$', distanceUnit: 'miles', baseFare: c.baseFare, perMile: c.perMile,
    perMinute: c.perMinute, perMinuteRate: c.perMinute, totalMile: job.distance, distance: round2(job.distance * c.perMile),
    totalMinuteRate: job.jobTotalTime, timeDuration: job.jobMinutes + ' mins', totalFare: job.totalFare, jobFee: job.totalFare,
    bookingServiceCharge: job.bookingServiceCharge };
}

// ---------------------------------------------------------------- earnings

function earnings(user, data) {
  const start = String(data.startDate), end = String(data.endDate || data.startDate);
  const done = Object.values(jobs).filter(j => j.driver === user._id && j.jobStatus === 'finished'
    && localDate(j.created) >= start && localDate(j.created) <= end)
    .sort((a, b) => Date.parse(a.created) - Date.parse(b.created));
  let fare = 0, appFee = 0, tip = 0, toll = 0;
  for (const j of done) {
    fare += num(j.totalFare); appFee += num(j.companyCharge) + num(j.serviceCharge);
    tip += num(j.jobTip); toll += num(j.jobTollFee);
  }
  let earnList;
  if (Number(data.earnType) === 0) {
    earnList = done.map(j => ({ _id: j._id, created: j.created, jobFee: round2(j.totalFare).toFixed(2), jobCarType: j.jobCarType }));
  } else {
    const days = {};
    for (const j of done) {
      const day = localDate(j.created);
      days[day] = days[day] || { _id: day, created: day, fee: 0, count: 0 };
      days[day].fee += num(j.totalFare);
      days[day].count += 1;
    }
    earnList = Object.values(days).map(d => ({ _id: d._id, created: d.created, jobFee: round2(d.fee).toFixed(2), jobs: String(d.count) }));
  }
  return { success: true, message: done.length + ' finished trips', earning: {
    _id: start + '_' + end, totalFare: String(round2(fare)), totalAppFee: String(round2(appFee)), totalTip: String(round2(tip)),
    totalTollFee: String(round2(toll)), totalEarning: String(round2(fare - appFee + tip - toll)), totalJobs: String(done.length),
    earnList: earnList } };
}

// ---------------------------------------------------------------- deliveries

const DELIVERY_STEPS = {
  accept: { from: ['pending'], to: 'accepted', field: 'accepted', message: 'Delivery accepted' },
  arrive: { from: ['accepted'], to: 'arrived', field: 'arrived', message: 'You have arrived at the pickup' },
  start: { from: ['arrived'], to: 'started', field: 'started', message: 'The parcel has been picked up' },
  complete: { from: ['started'], to: 'completed', field: 'completed', message: 'The parcel has been dropped off' },
  finish: { from: ['completed'], to: 'finished', field: 'finished', message: 'The delivery is finished' },
  cancel: { from: ['accepted', 'arrived', 'started'], to: 'cancelled', field: 'cancelled', message: 'The delivery has been cancelled' },
};
function moveDelivery(user, data, code) {
  const d = deliveries[data.deliveryId];
  const step = DELIVERY_STEPS[lower(code)];
  if (!d || (d.driver && d.driver !== user._id) || (!d.driver && code !== 'accept')) return { success: false, message: 'Delivery not found' };
  if (!step) return { success: false, message: 'Unknown delivery status: ' + code };
  if (!step.from.includes(lower(d.status))) return { success: false, message: 'A delivery that is ' + d.status + ' cannot be moved to ' + step.to };
  d.driver = user._id;
  d.status = step.to;
  d[step.field] = { time: iso() };
  if (data.jobCancelReason) d.jobCancelReason = data.jobCancelReason;
  if (data.image) d.image = data.image;
  return { success: true, message: step.message, delivery: deliveryView(d) };
}

module.exports = {
  settings, version, companies, users, jobs, hails, deliveries, queries, videos, tokens, sockets,
  files, disputes, giveAvatar, iso, newId, round2, num, lower, localDate, miles, minutesFor,
  hasPosition, distanceTo, findUserByEmail, companyOf, statusOf, isOpen, activeJob, ok, fail,
  myJob, publicUser, personView, jobView, bookingView, deliveryFare, deliveryView, chatView,
  priceTrip, setFare, upFrontQuote, estimateLeg, trackPoint, takeJob, applyStatus, storeSyncedJob,
  earnings, moveDelivery,
};
